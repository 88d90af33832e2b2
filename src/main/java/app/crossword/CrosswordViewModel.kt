package app.crossword

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.ad.track.Strings
import app.base.BaseViewModel
import app.dao2.DatabaseProvider
import app.permission.truncateToHour
import app.prefs.PrefsHolder
import app.time.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CrosswordViewModel(application: Application) : BaseViewModel(application) {
    val configState = MutableStateFlow<CrosswordConfig?>(null)
    val freeTimesLeft = MutableStateFlow(0)
    val passTimesLeft = MutableStateFlow(0)
    val levelInfo = MutableStateFlow<Pair<String, String>?>(null)
    val wordChoices = MutableStateFlow<List<String>?>(null)
    val levelList = MutableStateFlow<List<CrossLevelData>?>(null)
    val freeLimit = 10
    val passLimit = 10
    val freeTimesKey = Strings.StringHelper.decode("", "")
    val passTimesKey = Strings.StringHelper.decode("", "")
    val progressKey = Strings.StringHelper.decode("", "")
    val saveKey = Strings.StringHelper.decode("", "")

    fun applyConfig(config: CrosswordConfig) {
        configState.value = config
        freeTimesLeft.value = PrefsHolder.AppSettings.store.getInt(truncateToHour(AppContext.ServerTimeSync.instance.elapsedMillis()).toString() + freeTimesKey, freeLimit)
        passTimesLeft.value = PrefsHolder.AppSettings.store.getInt(truncateToHour(AppContext.ServerTimeSync.instance.elapsedMillis()).toString() + passTimesKey, passLimit)
    }

    var currentLevel = PrefsHolder.AppSettings.store.getInt(progressKey, 1)
    val timeLimit = 300
    val wordPoolSize = 2500
    fun loadLevels() {
        viewModelScope.launch(Dispatchers.IO) {
            val limits = 10
            val maxLevel = (currentLevel / limits + if (currentLevel % limits == 0) 0 else 1) * limits
            val levels = mutableListOf<CrossLevelData>()
            ((maxLevel - limits + 1)..maxLevel).forEach { level ->
                val status = when {
                    level > currentLevel -> CellState.UNANSWERED
                    level == currentLevel -> CellState.CURRENT
                    else -> CellState.ANSWERED
                }
                levels.add(CrossLevelData(level, status, level % (configState.value?.passTimes ?: 5) == 0))
            }
            levelList.value = levels
            val item = DatabaseProvider.idiomDao.findById(currentLevel)
            if (item.isNotEmpty()) {
                levelInfo.value = Pair(item[0].firstWord, item[0].secondWord)
            }
            val words = mutableListOf<String>()
            (1..wordPoolSize).shuffled().take(4).forEach { id ->
                val items = DatabaseProvider.wordDao.findWords(id)
                if (items.isNotEmpty()) {
                    words.add(items[0])
                }
            }
            wordChoices.value = words
        }
    }

    fun advanceLevel() {
        currentLevel++
        freeTimesLeft.value = freeTimesLeft.value - 1
        PrefsHolder.AppSettings.store.putInt(truncateToHour(AppContext.ServerTimeSync.instance.elapsedMillis()).toString() + freeTimesKey, freeTimesLeft.value)
        PrefsHolder.AppSettings.store.putInt(progressKey, currentLevel)
    }

    fun usePass() {
        passTimesLeft.value = passTimesLeft.value - 1
        freeTimesLeft.value = 10
        PrefsHolder.AppSettings.store.putInt(truncateToHour(AppContext.ServerTimeSync.instance.elapsedMillis()).toString() + freeTimesKey, freeTimesLeft.value)
        PrefsHolder.AppSettings.store.putInt(truncateToHour(AppContext.ServerTimeSync.instance.elapsedMillis()).toString() + passTimesKey, passTimesLeft.value)
    }
}
