package app.flight

/**
 * 车票日期信息
 * @param week 星期
 * @param date 日期
 */
data class TicketDateBean(
    var week: String,
    var date: String,
)
