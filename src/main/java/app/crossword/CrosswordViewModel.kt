/*
 * Holds crossword state in observable flows backed by the settings store. applyConfig reads
 * today's free and pass counts. loadLevels builds the block of ten levels and loads word data on
 * the IO dispatcher. The three update methods change the counts and write them back. Call
 * applyConfig before loadLevels so reward marks use the configured interval.
 */
package app.crossword

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.ad.track.Strings
import app.base.AppResourceViewModel
import app.dao2.DatabaseProvider
import app.dao2.findById
import app.dao2.findWords
import app.dao2.firstWord
import app.dao2.secondWord
import app.permission.startOfDay
import app.settings.AppSettings
import app.time.ServerTimeSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CrosswordViewModel(application: Application) : AppResourceViewModel(application) {
    val configState = MutableStateFlow<CrosswordConfig?>(null)
    val freeTimesLeft = MutableStateFlow(0)
    val passTimesLeft = MutableStateFlow(0)
    val levelInfo = MutableStateFlow<Pair<String, String>?>(null)
    val wordChoices = MutableStateFlow<MutableList<String>?>(null)
    val levelList = MutableStateFlow<List<CrossLevelData>?>(null)
    // the level cells the hint list shows
    val cells get() = levelList
    val freeLimit = 10
    val passLimit = 10
    val freeTimesKey = Strings.StringHelper.decode("", "")
    val passTimesKey = Strings.StringHelper.decode("", "")
    val progressKey = Strings.StringHelper.decode("", "")
    val saveKey = Strings.StringHelper.decode("", "")

    fun applyConfig(config: CrosswordConfig) {
        configState.value = config
        // Keys are prefixed with the startOfDay value of the synced time, so each new day's key is
        // unset and reads back as the limit.
        freeTimesLeft.value = AppSettings.store.getInt(startOfDay(ServerTimeSync.elapsedMillis()).toString() + freeTimesKey, freeLimit)
        passTimesLeft.value = AppSettings.store.getInt(startOfDay(ServerTimeSync.elapsedMillis()).toString() + passTimesKey, passLimit)
    }

    /**
     * Declared after the key fields, so progressKey is already set here; progress starts at 1 when
     * nothing is stored.
     */
    var currentLevel = AppSettings.store.getInt(progressKey, 1)
    val timeLimit = 300
    val wordPoolSize = 2500
    fun loadLevels() {
        viewModelScope.launch(Dispatchers.IO) {
            val limits = 10
            // Rounds currentLevel up to a multiple of ten. 13 gives (1+1)*10 = 20 and 20 gives
            // (2+0)*10 = 20, so both show levels 11..20.
            val maxLevel = (currentLevel / limits + if (currentLevel % limits == 0) 0 else 1) * limits
            val levels = mutableListOf<CrossLevelData>()
            ((maxLevel - limits + 1)..maxLevel).forEach { level ->
                val status = when {
                    level > currentLevel -> CellState.UNANSWERED
                    level == currentLevel -> CellState.CURRENT
                    else -> CellState.ANSWERED
                }
                // Reward levels are multiples of passTimes, or of 5 before applyConfig has run; a
                // passTimes of 0 throws here.
                levels.add(CrossLevelData(level, status, level % (configState.value?.passTimes ?: 5) == 0))
            }
            levelList.value = levels
            val item = DatabaseProvider.idiomDao.findById(currentLevel)
            // When no row exists for the level, levelInfo keeps its previous pair.
            if (item.isNotEmpty()) {
                levelInfo.value = Pair(item[0].firstWord, item[0].secondWord)
            }
            // Takes four distinct ids from 1..2500; ids without stored words are skipped, so fewer
            // than four choices may result.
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
        AppSettings.store.putInt(startOfDay(ServerTimeSync.elapsedMillis()).toString() + freeTimesKey, freeTimesLeft.value)
        // Progress is saved under the fixed progressKey, so it carries across days.
        AppSettings.store.putInt(progressKey, currentLevel)
    }

    fun usePass() {
        passTimesLeft.value = passTimesLeft.value - 1
        freeTimesLeft.value = 10
        AppSettings.store.putInt(startOfDay(ServerTimeSync.elapsedMillis()).toString() + freeTimesKey, freeTimesLeft.value)
        AppSettings.store.putInt(startOfDay(ServerTimeSync.elapsedMillis()).toString() + passTimesKey, passTimesLeft.value)
    }

    // A watched hint ad refills today's free times
    fun refillTimes() {
        freeTimesLeft.value = freeLimit
        AppSettings.store.putInt(startOfDay(ServerTimeSync.elapsedMillis()).toString() + freeTimesKey, freeTimesLeft.value)
    }
}
