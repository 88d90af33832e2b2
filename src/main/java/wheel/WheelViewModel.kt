package wheel

import android.app.Application
import app.base.AppResourceViewModel
import app.grid.decor.PageItem
import app.permission.startOfDay
import app.settings.AppSettings
import app.time.ServerTimeSync
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The prize wheel's state for today: spins left ([spinCount]) out of a daily limit, spins done ([pageInfo]),
 * the treasure boxes ([boxItems]) that open after 2, 5, 8 and 12 spins, and the boxes claimed ([reward]).
 * Counts are kept per day (keys end with today's start, as the other daily games do).
 */
class WheelViewModel(application: Application) : AppResourceViewModel(application) {
    val pageInfo = MutableStateFlow(0)
    val boxItems = MutableStateFlow<List<PageItem>>(emptyList())
    val reward = MutableStateFlow(0)
    val spinCount = MutableStateFlow(0)
    val autoClick = MutableStateFlow(AppSettings.store.getBoolean(AUTO_KEY, true))

    private val today get() = startOfDay(ServerTimeSync.elapsedMillis())
    private val spinsKey get() = "wheel_spins_$today"
    private val openedKey get() = "wheel_opened_$today"

    fun initData() {
        val done = AppSettings.store.getInt(spinsKey, 0)
        val opened = (AppSettings.store.getString(openedKey, "") ?: "").split(',').filter { it.isNotEmpty() }.map { it.toInt() }
        pageInfo.value = done
        spinCount.value = (DAILY_SPINS - done).coerceAtLeast(0)
        reward.value = opened.size
        boxItems.value = BOX_TIMES.map { times ->
            val status = when {
                times in opened -> 2
                done >= times -> 1
                else -> 0
            }
            PageItem(status, times)
        }
    }

    // One spin is done: it counts towards the boxes
    fun onSpinFinished() {
        AppSettings.store.putInt(spinsKey, AppSettings.store.getInt(spinsKey, 0) + 1)
        initData()
    }

    // The box that needs [needTimes] spins is opened
    fun claim(needTimes: Int) {
        val box = boxItems.value.firstOrNull { it.needTimes == needTimes && it.status == 1 } ?: return
        val opened = AppSettings.store.getString(openedKey, "") ?: ""
        AppSettings.store.putString(openedKey, if (opened.isEmpty()) "${box.needTimes}" else "$opened,${box.needTimes}")
        initData()
    }

    // After a full turn the next spin follows by itself while auto-click is on
    fun autoSpin() {
        if (autoClick.value && spinCount.value > 0) onSpinFinished()
    }

    fun setAutoClick(enabled: Boolean) {
        autoClick.value = enabled
        AppSettings.store.putBoolean(AUTO_KEY, enabled)
    }

    companion object {
        const val DAILY_SPINS = 20
        val BOX_TIMES = listOf(2, 5, 8, 12)
        private const val AUTO_KEY = "wheel_auto_click"
    }
}
