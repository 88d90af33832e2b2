package app.dialog2

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** The five-videos progress sheet: the item's coins, reward videos watched, and how many are needed. */
class CashOutViewModel : ViewModel() {
    val coinFlow = MutableStateFlow(0)
    val progressFlow = MutableStateFlow(0)
    val totalFlow = MutableStateFlow(5)

    val progress get() = progressFlow
    val adCountFlow get() = progressFlow
    val total get() = totalFlow
    val requiredCountFlow get() = totalFlow
}
