package app.address.ui

// 检索后的post数据
data class DatasDTO(
    val address: String?, // 门牌号码
    val category: String?, // 类型
    val city: String?, // 城市
    val district: String?, // 区域
    val lat: String?, // 纬度
    val lng: String?, // 经度
    val province: String?, // 行政区域
    val tel: String?, // 联系方式
    val title: String? // 地址标题
)
