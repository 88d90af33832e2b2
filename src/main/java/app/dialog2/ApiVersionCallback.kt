package app.dialog2

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import app.base.OnDialogDismissListener

class ApiVersionCallback(
    private val host: PinWidgetActivity
) : OnDialogDismissListener {
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onApiAvailable(fragmentActivity: FragmentActivity) {
        if (!WalletManager.isNewUser) {
            host.showNewUserPrompt()
        }
    }
}
