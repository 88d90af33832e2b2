/*
 * Extension helpers on epoch-millisecond Longs that format durations and dates, round times down
 * and shift them by hours or years, plus three text values produced by Strings.decode. The
 * rounding helpers take the Calendar returned by toCalendar for one field and 0, then zero the
 * smaller fields.
 */
package app.permission

import app.ad.track.Strings
import app.time.toCalendar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@JvmField
val primaryText = Strings.decode("", "")

@JvmField
val secondaryText = Strings.decode("", "")

@JvmField
val tertiaryText = Strings.decode("", "")

/**
 * Hours are not wrapped, but minutes and seconds are, so 90061000 ms gives 25, 1 and 1.
 */
fun Long.formatDuration(): String {
    val hours = TimeUnit.MILLISECONDS.toHours(this)
    val min = TimeUnit.MILLISECONDS.toMinutes(this) % 60
    val sec = TimeUnit.MILLISECONDS.toSeconds(this) % 60
    return String.format(Strings.decode("", ""), hours, min, sec)
}

fun Long.startOfDay(): Long = toCalendar(Calendar.HOUR_OF_DAY, 0).also {
    it[Calendar.MINUTE] = 0
    it[Calendar.SECOND] = 0
    it[Calendar.MILLISECOND] = 0
}.timeInMillis

/**
 * This uses the default time zone and locale.
 */
fun Long.addHours(gap: Int): Long = Calendar.getInstance().also {
    it.timeInMillis = this
    it.add(Calendar.HOUR, gap)
}.timeInMillis

fun Long.truncateToMinute(): Long = toCalendar(Calendar.MINUTE, 0).also {
    it[Calendar.SECOND] = 0
    it[Calendar.MILLISECOND] = 0
}.timeInMillis

fun Long.truncateToDay(): Long = toCalendar(Calendar.DAY_OF_MONTH, 0).also {
    it[Calendar.HOUR_OF_DAY] = 0
    it[Calendar.MINUTE] = 0
    it[Calendar.SECOND] = 0
    it[Calendar.MILLISECOND] = 0
}.timeInMillis

/**
 * The week number depends on the default locale's first day of the week and its minimal days in
 * the first week.
 */
fun Long.getWeekOfYear(): Int {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this
    return calendar.get(Calendar.WEEK_OF_YEAR)
}

fun Long.addYears(gap: Int): Long = Calendar.getInstance().also {
    it.timeInMillis = this
    it.add(Calendar.YEAR, gap)
}.timeInMillis

/**
 * A new formatter is built on each call, and month and day names follow Locale.CHINA.
 */
fun Long.formatDate(pattern: String): String =
        SimpleDateFormat(pattern, Locale.CHINA).run { format(Date(this@formatDate)) }
