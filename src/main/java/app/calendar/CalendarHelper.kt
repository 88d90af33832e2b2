/*
 * Only permission checks run before any calendar access, and scheduleWeeklyEvents needs both
 * permissions granted first, so a screen calls requestCalendarPermissions and waits for the grant
 * before scheduling. Scheduling runs as lookup, then duplicate check, then insert: it picks the
 * first calendar the user may write to and leaves it untouched if an event with the same title is
 * already there. Otherwise it inserts the recurring event and, when asked, a reminder row tied to
 * the new event's id. The Boolean result is true when the event already existed or was written,
 * and false when permission, a calendar or the insert is missing.
 */
package app.calendar

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.Calendar
import java.util.TimeZone

/**
 * The weekly "come back and withdraw" reminder in the phone's calendar, offered after a withdrawal: ask for the
 * calendar permission (request code 12345, which MainActivity answers) and write one weekly event with an alarm.
 */
object CalendarHelper {
    const val REQUEST_CODE = 12345
    private val PERMISSIONS = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    private const val TITLE = "提现提醒"
    private const val DESCRIPTION = "每周来领金币，满额即可提现到微信"

    val instance: CalendarHelper get() = this

    /**
     * Both permissions must be granted; a null context counts as not granted.
     */
    fun hasCalendarPermissions(context: Context?): Boolean =
        context != null && PERMISSIONS.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    fun requestCalendarPermissions(activity: Activity?) {
        // With a null activity no request is made, so no permission result will arrive either.
        activity ?: return
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE)
    }

    /** Writes the weekly event (from tomorrow 20:00, one hour) into the first writable calendar, once. */
    fun scheduleWeeklyEvents(context: Context?, withReminder: Boolean): Boolean {
        // Without both permissions the provider queries below would throw SecurityException, so
        // this check comes first.
        if (context == null || !hasCalendarPermissions(context)) return false
        val resolver = context.contentResolver
        // Only calendars at contributor access level or higher qualify, and the first row's id
        // wins; an empty result or a null cursor ends with false.
        val calendarId = resolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID),
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
            arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
            null
        )?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: return false
        // A null cursor counts as zero matches.
        val existing = resolver.query(
            CalendarContract.Events.CONTENT_URI,
            arrayOf(CalendarContract.Events._ID),
            CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.TITLE + "=?",
            arrayOf(calendarId.toString(), TITLE),
            null
        )?.use { it.count } ?: 0
        // An event with the same title means the series is already there, so repeated calls never
        // add a second weekly event.
        if (existing > 0) return true
        // Example: called on a Tuesday at 09:30, this gives Wednesday 20:00:00.000 local time, the
        // first occurrence.
        val start = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 20)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val event = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, TITLE)
            put(CalendarContract.Events.DESCRIPTION, DESCRIPTION)
            put(CalendarContract.Events.DTSTART, start)
            // CalendarContract needs DURATION rather than DTEND for a recurring event, so the
            // one-hour length is given as "PT1H".
            put(CalendarContract.Events.DURATION, "PT1H")
            put(CalendarContract.Events.RRULE, "FREQ=WEEKLY")
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.HAS_ALARM, if (withReminder) 1 else 0)
        }
        // The insert returns the new row's URI, and its last path segment is the event id the
        // reminder must point at.
        val eventId = resolver.insert(CalendarContract.Events.CONTENT_URI, event)?.lastPathSegment?.toLongOrNull()
            ?: return false
        // The reminder fires 10 minutes before each occurrence; its insert result is not checked,
        // so true is returned either way.
        if (withReminder) {
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, 10)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            })
        }
        return true
    }
}
