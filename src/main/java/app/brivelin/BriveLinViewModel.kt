package app.brivelin

import android.app.Application
import app.base.AppResourceViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** The novice-award page's model: the masked user numbers its scrolling "just claimed" line names. */
class BriveLinViewModel(application: Application) : AppResourceViewModel(application) {
    val messages = MutableStateFlow(List(20) { "1" + (30..89).random() + "****" + (1000..9999).random() })
}
