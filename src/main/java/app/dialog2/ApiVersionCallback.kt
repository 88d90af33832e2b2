/*
 * Listens for a dialog being dismissed and, when the wallet does not flag the user as new, asks
 * the host activity to show its new-user prompt.
 */
package app.dialog2

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import app.base.DismissListener

class ApiVersionCallback(
    private val host: PinWidgetActivity
) : DismissListener {
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onDismiss(fragmentActivity: FragmentActivity) {
        if (!WalletManager.isNewUser) {
            host.showNewUserPrompt()
        }
    }
}
