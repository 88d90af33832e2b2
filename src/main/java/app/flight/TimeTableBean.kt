package app.flight

/**
 * 时刻表
 */
data class TimeTableBean(
    val status:Int,
    val code:Int,
    val message:String,
    val data:String
)
