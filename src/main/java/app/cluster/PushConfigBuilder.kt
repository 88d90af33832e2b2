package app.cluster

import app.logger.Logger
import app.settings.AppSettings
import app.ad.track.Strings.StringHelper
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Base for startup tasks: onPrepare runs once, and onStart runs once when enabled,
 * both posted to the main thread.
 */
abstract class StartupTask() {
    /**
     * Both flags are set right after posting, not after the callback runs, so a second start call
     * made before the main thread reaches the callback posts nothing more.
     */
    var prepared = false
    var started = false

    abstract val platformId: Int
    abstract val tag: String
    abstract fun onStart(context: Context)

    open fun onPrepare(context: Context) {}

    /**
     * This is read from the shared config on each access. When it is false, start leaves started
     * unset, so a later call can still post onStart once the flag turns true.
     */
    val isEnabled: Boolean
        get() = AppContextHolder.getConfig().isPushEnabled()

    val platformKey: String?
        get() = ClusterManager.getInstanceLazy().getPlatformName(platformId)

    /**
     * Posts onPrepare once, and onStart once when enabled, to the main thread
     * and logs how long posting took.
     */
    fun start(context: Context) {
        // onPrepare is posted on the first call no matter what isEnabled returns.
        if (!prepared) {
            val prepareStartedAt = SystemClock.elapsedRealtime()
            Handler(Looper.getMainLooper()).post { onPrepare(context) }
            Logger.AdLogger.log("${tag}" + StringHelper.decode("", "") + (SystemClock.elapsedRealtime() - prepareStartedAt) + StringHelper.decode("", ""))
            prepared = true
        }
        if (!started && isEnabled) {
            val startStartedAt = SystemClock.elapsedRealtime()
            // Both posts go to the same main-thread queue, so on the first enabled call onPrepare
            // runs before onStart.
            Handler(Looper.getMainLooper()).post { onStart(context) }
            Logger.AdLogger.log("${tag}" + StringHelper.decode("", "") + (SystemClock.elapsedRealtime() - startStartedAt) + StringHelper.decode("", ""))
            started = true
        }
    }
}

/**
 * Daily counters kept in AppSettings: in total, per slot, per platform and per platform and slot,
 * keyed by the start of the current day.
 */
object DailyCounter {

    @JvmField
    val SLOT_KEY_PREFIX = StringHelper.decode("", "")
    @JvmField
    val TOTAL_SUFFIX = StringHelper.decode("", "")
    @JvmField
    val PLATFORM_KEY_FORMAT = StringHelper.decode("", "")
    @JvmField
    val PLATFORM_SLOT_KEY_FORMAT = StringHelper.decode("", "")

    val totalCount: Int
        get() {
            // Keys begin with the day-start millis, so once the day changes every lookup hits a
            // new key and falls back to the default 0.
            val dayStart = AppContextHolder.getDayStartMillis(System.currentTimeMillis())
            return AppSettings.getInstance().getInt("${dayStart}$TOTAL_SUFFIX", 0)
        }

    fun getSlotCount(slot: Int): Int {
        val dayStart = AppContextHolder.getDayStartMillis(System.currentTimeMillis())
        return AppSettings.getInstance().getInt("${dayStart}$SLOT_KEY_PREFIX$slot", 0)
    }

    fun getPlatformCount(platformId: Int): Int {
        val dayStart = AppContextHolder.getDayStartMillis(System.currentTimeMillis())
        // The format gets platformId, then dayStart. The increment builds the key the same way,
        // which is what lets reads and writes land on one entry.
        val key = String.format(PLATFORM_KEY_FORMAT, platformId, dayStart)
        return AppSettings.getInstance().getInt(key, 0)
    }

    fun getPlatformSlotCount(platformId: Int, slot: String): Int {
        val dayStart = AppContextHolder.getDayStartMillis(System.currentTimeMillis())
        val key = String.format(PLATFORM_SLOT_KEY_FORMAT, platformId, dayStart, slot)
        return AppSettings.getInstance().getInt(key, 0)
    }

    fun incrementTotal() {
        // The count is read, increased by one and written back. With no entry yet, the 0 default
        // makes the first call store 1, and three calls in one day leave 3.
        val current = totalCount
        val dayStart = AppContextHolder.getDayStartMillis(System.currentTimeMillis())
        AppSettings.getInstance().putInt("${dayStart}$TOTAL_SUFFIX", current + 1)
    }

    fun incrementSlot(slot: Int) {
        val current = getSlotCount(slot)
        val dayStart = AppContextHolder.getDayStartMillis(System.currentTimeMillis())
        // This uses the same key pattern as getSlotCount. These per-slot entries are separate from
        // the per-platform slot entries kept by incrementPlatformSlot.
        AppSettings.getInstance().putInt("${dayStart}$SLOT_KEY_PREFIX$slot", current + 1)
    }

    fun incrementPlatform(platformId: Int) {
        val current = getPlatformCount(platformId)
        val dayStart = AppContextHolder.getDayStartMillis(System.currentTimeMillis())
        val key = String.format(PLATFORM_KEY_FORMAT, platformId, dayStart)
        AppSettings.getInstance().putInt(key, current + 1)
    }

    fun incrementPlatformSlot(platformId: Int, slot: String) {
        val current = getPlatformSlotCount(platformId, slot)
        val dayStart = AppContextHolder.getDayStartMillis(System.currentTimeMillis())
        // The slot string is the third format argument, after platformId and dayStart, matching
        // getPlatformSlotCount.
        val key = String.format(PLATFORM_SLOT_KEY_FORMAT, platformId, dayStart, slot)
        AppSettings.getInstance().putInt(key, current + 1)
    }
}
