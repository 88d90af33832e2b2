package app.solnerel

import app.asset.AssetLoader as AssetBytes
import android.app.Application
import app.ad.track.StringHelper
import app.base.AppResourceViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the items from a bundled asset as a StateFlow, which stays null until loadTimers runs.
 * loadTimers reads the file as UTF-8 on the calling thread. It sets timers to null if parsing
 * fails.
 */
class SolneRelListViewModel(application: Application) : AppResourceViewModel(application) {
    val timers = MutableStateFlow<List<SolneRel?>?>(null)

    fun loadTimers() {
        timers.value = parseSolneRelList(
            AssetBytes.read(getApplication(),StringHelper.decode(
            "","")).toString(Charsets.UTF_8)
        )?.ylist
    }

}
