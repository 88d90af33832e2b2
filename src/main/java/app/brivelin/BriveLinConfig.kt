/*
 * Keeps the chosen day mode (3, 7 or 14) and its start day in AppSettings, caching the mode in
 * memory. The mode must be set before it is read, and only the first stored value sticks.
 */
package app.brivelin

import app.ad.track.Strings.StringHelper
import app.dao.BriveLinDbSeeder
import app.permission.AppContextHolder
import app.settings.AppSettings
import java.util.concurrent.TimeUnit

object BriveLinConfig {
    val modeKey = StringHelper.decode("", "")
    val dialogShownKey = StringHelper.decode("", "")
    val startTimeKey = StringHelper.decode("", "")

    init {
        // Runs once, on first access to the object; appContext must already be set or the !!
        // throws.
        BriveLinDbSeeder.initDatabase(AppContextHolder.appContext!!)
    }

    var dayMode: Int
        get() {
            cachedMode?.let { return it }
            if (!isModeStored()) {
                throw RuntimeException(StringHelper.decode("", ""))
            }
            AppSettings.instance.getInt(modeKey, 3).let {
                cachedMode = it
                return it
            }

        }
        set(value) {
            if (value !in allowedModes) {
                throw RuntimeException(StringHelper.decode("", ""))
            }
            // Once a mode is stored, later sets keep it and only refresh the cache from storage,
            // so the first mode and start day stay fixed.
            if (isModeStored()) {
                cachedMode = AppSettings.instance.getInt(modeKey, 0)
            } else {
                cachedMode = value
                AppSettings.instance.putInt(modeKey, value)
                AppSettings.instance.putLong(startTimeKey, app.permission.startOfDay(System.currentTimeMillis()))
            }
        }

    fun isModeStored(): Boolean = AppSettings.instance.hasKey(modeKey)
    var cachedMode: Int? = null
    val allowedModes: List<Int>
        get() = allowedModesLazy.value

    val allowedModesLazy = lazy {
        listOf(3, 7, 14)
    }
    fun isDialogShown(): Boolean = AppSettings.instance.getBoolean(dialogShownKey, false)
    fun markDialogShown() {
        AppSettings.instance.putBoolean(dialogShownKey, true)
    }
    val daysSinceStart: Int
        get() {
            val now = app.permission.startOfDay(System.currentTimeMillis())
            val briveLinStartTime = AppSettings.instance.getLong(startTimeKey, now)
            val diff = now - briveLinStartTime
            // The start day counts as day 1: diff 0 gives 1, two days earlier gives 3; with no
            // stored start the default is now, so 1.
            return (TimeUnit.MILLISECONDS.toDays(diff)).toInt() + 1
        }

    // The forms the plan screens use
    val instance get() = this

    @JvmName("chooseDayMode")
    fun setDayMode(mode: Int) {
        dayMode = mode
    }
}
