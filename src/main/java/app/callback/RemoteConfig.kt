package app.callback

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.base.AppResourceViewModel
import app.chat.db.MessageDatabaseProvider
import app.settings.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The group chat's view model: shows the scripted messages of a group up to where the user got, then
 * plays the next ones one by one (each message names the one that follows); a photo unlocked by a
 * reward ad is marked rewarded (type 6) in the message database.
 */
class RemoteConfig(application: Application) : AppResourceViewModel(application) {
    val messages = MutableStateFlow<List<SimpleChatMessage>?>(null)
    val latestMessage = MutableStateFlow<SimpleChatMessage?>(null)
    val scrollPosition = MutableStateFlow<Pair<Int, Int>?>(null)

    fun loadHistory(groupType: Int, title: String) {
        val progressKey = "chat_progress_$groupType"
        viewModelScope.launch(Dispatchers.IO) {
            val dao = MessageDatabaseProvider.database
            var lastId = AppSettings.store.getInt(progressKey, 1)
            val history = dao.findUpToId(lastId).filterNotNull()
            messages.value = history
            var next = history.lastOrNull()?.next ?: 0
            while (next > 0) {
                delay(2000)
                val message = dao.findById(next).firstOrNull() ?: break
                latestMessage.value = message
                lastId = next
                AppSettings.store.putInt(progressKey, lastId)
                next = message.next ?: 0
            }
        }
    }

    fun markRewarded(messageId: Int, position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            MessageDatabaseProvider.database.updateTypeById(messageId)
            scrollPosition.value = Pair(position, 6)
        }
    }
}
