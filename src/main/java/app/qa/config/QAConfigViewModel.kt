/*
 * Tracks a stored pass count and loads the first question-answer row matching it. passCount is
 * read from AppSettings at construction. incrementPassCount saves the new value, publishes it on
 * passTimesFlow, then reloads itemFlow from the database on the IO dispatcher.
 */
package app.qa.config

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.ad.track.StringHelper
import app.base.AppResourceViewModel
import app.qa.dao.PrefilledDatabaseProvider
import app.qa.dao.QuestionAnswer
import app.qa.dao.queryByPassCount
import app.settings.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class QAConfigViewModel(application: Application) : AppResourceViewModel(application) {
    private val pageLimit = 472
    val configFlow = MutableStateFlow<QAConfig?>(null)
    val passTimesFlow = MutableStateFlow(0)
    val itemFlow = MutableStateFlow<QuestionAnswer?>(null)

    private val prefKey = StringHelper.decode("", "")
    /**
     * Defaults to 1 when no value is stored.
     */
    var passCount = AppSettings.getInstance().getInt(prefKey, 1)
        private set

    fun setConfig(qaConfig: QAConfig) {
        configFlow.value = qaConfig
        // Publishes the stored passCount, not qaConfig.passTimes.
        passTimesFlow.value = passCount
    }

    fun loadItem() {
        viewModelScope.launch(Dispatchers.IO) {
            val list =
                PrefilledDatabaseProvider.dao.queryByPassCount(passCount)
            // On an empty result itemFlow keeps its previous item.
            if (list.isNotEmpty()) {
                itemFlow.value = list[0]
            }
        }
    }

    fun incrementPassCount() {
        passCount += 1
        AppSettings.getInstance().putInt(prefKey, passCount)
        passTimesFlow.value = passCount
        loadItem()
    }
}
