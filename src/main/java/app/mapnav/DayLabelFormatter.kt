package app.mapnav

import java.util.Calendar
import java.util.Date

/** Names a day relative to today: 今天, 明天, 后天, else its weekday. */
class DayLabelFormatter private constructor() {

    fun formatRelativeDay(date: Date): String {
        val day = Calendar.getInstance().apply { time = date }
        val today = Calendar.getInstance()
        for ((offset, label) in listOf(0 to "今天", 1 to "明天", 2 to "后天")) {
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
            ) return label
            today.add(Calendar.DAY_OF_YEAR, 1)
            if (offset == 2) break
        }
        return WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1]
    }

    companion object {
        private val WEEKDAYS = listOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        private val shared by lazy { DayLabelFormatter() }

        @JvmStatic
        fun getInstance(): DayLabelFormatter = shared
    }
}
