package app.permission

/** [Long.startOfDay] in the call form some code uses: `startOfDay(time)`. */
fun startOfDay(time: Long): Long = time.startOfDay()

/** The time helpers under the object name some code uses. */
object TimeUtils {
    fun startOfDay(time: Long): Long = time.startOfDay()
}
