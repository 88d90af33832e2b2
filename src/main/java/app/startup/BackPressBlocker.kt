/*
 * Consumes every back press without acting, since the callback starts enabled.
 */
package app.startup

import androidx.activity.OnBackPressedCallback

class BackPressBlocker : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
    }
}
