/*
 * Wraps a list of HistoryRecord values, and getEntries hands back that same list instead of a
 * copy.
 */
package app.flight

data class TimeTableHisList(
    val items: List<HistoryRecord>
) {
    fun getEntries(): List<HistoryRecord> {
        return items
    }

    override fun toString(): String {
        return "TimeTableHisBeanListData(list=$items)"
    }
}
