/*
 * Holds the wallet list's entry strings in a state flow that starts with a fixed list of sixteen
 * decoded strings. The list is built lazily, only once, and createDefaultItems returns that same
 * list instance on every call.
 */
package app.dialog2

import android.app.Application
import app.ad.track.Strings
import app.base.AppResourceViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class WalletListViewModel(application: Application) : AppResourceViewModel(application) {
    /**
     * Declared before items so that its lazy delegate already exists when the items initializer
     * calls createDefaultItems during construction; in the reverse order that call would reach an
     * uninitialized delegate.
     */
    private val defaultItems by lazy {
        listOf(
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", ""),
            Strings.StringHelper.decode("", "")
        )
    }
    val items = MutableStateFlow(createDefaultItems())
    fun createDefaultItems(): List<String> = defaultItems
}
