package app.address.ui

/**
 * 省份数据
 *
 * @property provinceName 省份名称
 * @property cityList 城市列表
 */
data class ProvinceData(
    val provinceName: String,
    val cityList: List<CityData>?
)
