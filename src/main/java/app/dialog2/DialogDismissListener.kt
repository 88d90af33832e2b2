package app.dialog2

import androidx.fragment.app.FragmentActivity
import app.base.OnDismissListener

class DialogDismissListener(private val withdrawActivity: WithdrawActivity2) : OnDismissListener {
    override fun onDialogDismissed(activity: FragmentActivity) {
        withdrawActivity.showWithdrawGuide()
    }
}
