/*
 * Holds a daily counter and a boolean flag as state flows, each written through to AppSettings
 * whenever it changes; the count starts from today's stored value, or 30 if none is stored.
 */
package app.flop

import android.app.Application
import app.ad.track.Strings
import app.base.AppResourceViewModel
import app.permission.startOfDay
import app.settings.AppSettings
import app.time.ServerTimeSync
import kotlinx.coroutines.flow.MutableStateFlow

class CountViewModel(application: Application) : AppResourceViewModel(application) {

    val maxCount: Int = 5

    private val keyPrefix = Strings.decode("", "")
    private val flagKey = Strings.decode("", "")

    // The count is stored per day: the key ends with the start of the current day
    val countFlow = MutableStateFlow(
        AppSettings.instance().getInt(
            "$keyPrefix${ServerTimeSync.elapsedMillis().startOfDay()}",
            30
        )
    )


    /**
     * Defaults to true when nothing is stored under flagKey.
     */
    val flagFlow = MutableStateFlow(
        AppSettings.instance().getBoolean(
            flagKey,
            true,
        )
    )

    /**
     * The key is recomputed on each call, so after midnight the decremented old value is saved
     * under the new day's key.
     */
    fun decrementCount() {
        countFlow.value--
        AppSettings.instance().setInt(
            "$keyPrefix${ServerTimeSync.elapsedMillis().startOfDay()}",
            countFlow.value
        )
    }

    fun setFlag(flag: Boolean) {
        flagFlow.value = flag
        AppSettings.instance().setBoolean(
            flagKey,
            flag
        )
    }

}
