/*
 * Keeps chat-style app entries in a state flow, starting with one app-lock entry built from
 * resources. addApp appends an entry whose first argument is the name string id and whose second
 * is the icon drawable id.
 */
package app.callback

import android.app.Application
import app.ad.track.StringHelper
import app.base.AppResourceViewModel
import neo.android.ctscroge.tjb.R
import kotlinx.coroutines.flow.MutableStateFlow

class AppListViewModel(application: Application) : AppResourceViewModel(application) {
    
    val chatInfos: MutableStateFlow<MutableList<SimpleChatInfo>>
    
    init {
        chatInfos = MutableStateFlow(
                mutableListOf(
                        SimpleChatInfo(
                                R.drawable.icon_applock,
                                getApplication<Application>().resources.getString(R.string.app_name_lock),
                                StringHelper.decode("", "")
                        )
                )
        )
    }
    
    
    fun addApp(from: Int, to: Int) {
        val appNameResId = from
        val appIconResId = to
        val name = getApplication<Application>().resources.getString(appNameResId)
        // Assigns a fresh copy because StateFlow skips values equal to the current one, so
        // mutating the list in place would not reach collectors; the new entry's last-message text
        // repeats its name.
        chatInfos.value = chatInfos.value.toMutableList().apply { add(SimpleChatInfo(appIconResId, name, name + "")) }
    }
}
