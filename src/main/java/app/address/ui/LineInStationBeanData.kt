package app.address.ui

/**
 * 发车站点响应封装
 * @param code 错误码
 * @param msg 错误说明
 * @param data 发车站点信息，参照[LineInStationBean]
 */
data class LineInStationBeanData(
    val code: String,
    val msg: String,
    val data: List<LineInStationBean>?
)
