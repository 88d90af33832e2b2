package app.flight

/**
 * 售卖时间与车站段
 */
data class SaleTimeBean(
    val time: String,
    val stations: String
)
