/*
 * Holds the state for a seven-item page and a list of titles, each exposed through a
 * MutableStateFlow for observers, with every text taken from StringHelper.decode.
 * refreshPageStates rebuilds the item states from DailyQuota on an IO coroutine. Recorded digits
 * get state 2, the next expected digit gets state 1 and the rest keep 0. The new list then
 * replaces the value of pagesState.
 */
package app.countdown

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.ad.track.StringHelper
import app.base.AppResourceViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PageViewModel(application: Application) : AppResourceViewModel(application) {

    private val titleList by lazy {
        listOf(
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", "")
        )
    }

    // 标题列表（首次访问时生成）
    val titles: List<String>
        get() = titleList
    /**
     * Reading titles here evaluates the lazy titleList while the view model is being constructed.
     */
    val titlesState = MutableStateFlow(titles)

    // 7 项页面列表
    private val pages = listOf(
        SignItem(digit = 1, name = StringHelper.decode("", ""), state = 0),
        SignItem(digit = 2, name = StringHelper.decode("", ""), state = 0),
        SignItem(digit = 3, name = StringHelper.decode("", ""), state = 0),
        SignItem(digit = 4, name = StringHelper.decode("", ""), state = 0),
        SignItem(digit = 5, name = StringHelper.decode("", ""), state = 0),
        SignItem(digit = 6, name = StringHelper.decode("", ""), state = 0),
        SignItem(digit = 7, name = StringHelper.decode("", ""), state = 0)
    )

    val pagesState = MutableStateFlow(pages)

    /**
     * Works on copies, so pages stays an all-zero template and every refresh starts from state 0
     * rather than from the previous result.
     */
    fun refreshPageStates() {
        viewModelScope.launch(Dispatchers.IO) {
            // new items, so that the state flow sees a changed list
            val pages = pages.map { it.copy() }
            val signed = DailyQuota.digitList
            if (signed.isNotEmpty()) {
                // Each recorded digit is used as a 1-based index, so digits must lie in 1..7 for
                // pages[i - 1] to exist.
                for (i in signed) {
                    // 已记录的项标记为 2
                    pages[i - 1].state = 2
                }
            }

            // For example, digitList [1, 2] and daysSinceLast 2 give current 3, which leaves
            // states 2, 2, 1, 0, 0, 0, 0; daysSinceLast 7 gives current 8, so no item gets state
            // 1.
            val current = DailyQuota.daysSinceLast + 1
            if (current in 1..7 && current !in signed) {
                // 下一项（未记录时）标记为 1
                pages[current - 1].state = 1
            }

            // Replacing the value publishes the rebuilt list, but StateFlow skips the emission
            // when the new list equals the current one.
            pagesState.value = pages
        }
    }

}
