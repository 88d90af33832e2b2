/*
 * Keeps a count of ads viewed today in AppSettings under a key that ends with the start of the
 * current day, taken from the server-synced clock. Each new day reads a new key, so the count
 * starts again at 0 without any reset call. The property forwards to the getter and setter, and
 * the increment and consume calls read the current value before writing the new one.
 */
package app.dialog2

import app.ad.track.StringHelper
import app.permission.startOfDay
import app.settings.AppSettings
import app.time.ServerTimeSync
import kotlin.math.max

/**
 * Persists how many ads the user has viewed today.
 */
object AdViewCountStore {
    @JvmField
    val adViewKeyTag: String = StringHelper.decode("", "")

    // today's count as a property, as WalletViewModel reads and sets it
    @get:JvmName("todayAdViewCountValue")
    @set:JvmName("todayAdViewCountValue")
    var todayAdViewCount: Int
        get() = getTodayAdViewCount()
        set(value) = setTodayAdViewCount(value)

    /**
     * Returns the object itself, so callers that go through instance share the same stored count.
     */
    val instance: AdViewCountStore get() = this

    fun getTodayAdViewCount(): Int {
        // A day with no stored value yet reads as 0.
        return AppSettings.instance().getInt("KEY_TODAY_WALLET_AD_VIEW_COUNT_${startOfDay(ServerTimeSync.instance.elapsedMillis())}", 0)
    }

    fun setTodayAdViewCount(adViewCount: Int) {
        AppSettings.instance().putInt("KEY_TODAY_WALLET_AD_VIEW_COUNT_${startOfDay(ServerTimeSync.instance.elapsedMillis())}", adViewCount)
    }

    fun incrementTodayAdViewCount() {
        // The key and the current count are each computed from the clock, so both refer to today
        // unless the day changes between the two reads.
        AppSettings.instance().putInt("KEY_TODAY_WALLET_AD_VIEW_COUNT_${startOfDay(ServerTimeSync.instance.elapsedMillis())}", getTodayAdViewCount() + 1)

    }

    fun consumeAdViewCount(consumeAdSize: Int){
        // Clamped at zero, so with 5 views today consuming 8 stores max(-3, 0) = 0, never a
        // negative count.
        AppSettings.instance().putInt("KEY_TODAY_WALLET_AD_VIEW_COUNT_${startOfDay(ServerTimeSync.instance.elapsedMillis())}", max(getTodayAdViewCount() - consumeAdSize,0))
    }
}
