package app.flop

import android.app.Application
import app.ad.track.Strings
import app.base.AppResourceViewModel
import app.permission.truncateToHour
import app.prefs.PrefsHolder
import app.time.AppContext
import kotlinx.coroutines.flow.MutableStateFlow

class CountViewModel(application: Application) : AppResourceViewModel(application) {

    val maxCount: Int = 5

    private val keyPrefix = Strings.decode("", "")
    private val flagKey = Strings.decode("", "")

    // The count is stored per hour: the key ends with the current hour
    val countFlow = MutableStateFlow(
        PrefsHolder.AppSettings.instance().getInt(
            "$keyPrefix${AppContext.ServerTimeSync.instance.elapsedMillis().truncateToHour()}",
            30
        )
    )


    val flagFlow = MutableStateFlow(
        PrefsHolder.AppSettings.instance().getBoolean(
            flagKey,
            true,
        )
    )

    fun decrementCount() {
        countFlow.value--
        PrefsHolder.AppSettings.instance().setInt(
            "$keyPrefix${AppContext.ServerTimeSync.instance.elapsedMillis().truncateToHour()}",
            countFlow.value
        )
    }

    fun setFlag(flag: Boolean) {
        flagFlow.value = flag
        PrefsHolder.AppSettings.instance().setBoolean(
            flagKey,
            flag
        )
    }

}
