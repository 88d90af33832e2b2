package app.util

import java.util.Calendar

object CalendarUtil {
    // 取时间 ts 的日历，并把字段 field 设为 value
    @JvmStatic
    fun getCalendar(ts: Long, field: Int, value: Int): Calendar =
        Calendar.getInstance().apply {
            timeInMillis = ts
            set(field, value)
        }
}
