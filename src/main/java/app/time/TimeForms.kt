package app.time

import app.permission.startOfDay
import java.util.Calendar

/** Other names the code gives the server time: all are [ServerTimeSync]. */
typealias ServerTimeManager = ServerTimeSync
typealias SNTPTimeSync = ServerTimeSync

/** A Calendar at this time with [field] set to [value]. */
fun Long.toCalendar(field: Int, value: Int): Calendar = Calendar.getInstance().also {
    it.timeInMillis = this
    it[field] = value
}

/** The start of the current server day. */
fun ServerTimeSync.normalizeTime(): Long = elapsedMillis().startOfDay()
