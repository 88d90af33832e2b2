package app.agreement.model

import android.content.Context
import app.permission.AppContextHolder

/**
 * Remembers whether the privacy agreement has been accepted (then the app starts without asking again).
 * Kept in plain preferences of its own: it is read before and after the settings store is set up.
 */
object AppLaunchManager {
    private const val PREFS = "launch"
    private const val KEY_AGREED = "privacy_agreement_accepted"

    private val prefs get() = AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isLaunchable(): Boolean = prefs.getBoolean(KEY_AGREED, false)

    fun markLaunched() {
        prefs.edit().putBoolean(KEY_AGREED, true).apply()
    }
}
