package app.address.ui

/**
 * 发车站点信息封装
 * @param busLineName 发车线路名称
 * @param busLineStartName 发车线路起始名称
 * @param busLineEndName 发车线路末尾名称
 */
data class LineInStationBean(
    val busLineName: String,
    val busLineStartName: String,
    val busLineEndName: String
)
