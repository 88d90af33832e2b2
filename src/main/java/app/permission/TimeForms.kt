package app.permission

/** [Long.truncateToHour] in the call form some code uses: `truncateToHour(time)`. */
fun truncateToHour(time: Long): Long = time.truncateToHour()

/** The time helpers under the object name some code uses. */
object TimeUtils {
    fun truncateToHour(time: Long): Long = time.truncateToHour()
}
