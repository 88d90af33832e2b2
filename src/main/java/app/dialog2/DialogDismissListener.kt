/*
 * When the attached dialog is dismissed, this asks the withdraw activity to show its withdraw
 * guide and ignores the activity argument.
 */
package app.dialog2

import androidx.fragment.app.FragmentActivity
import app.base.DismissListener

class DialogDismissListener(private val withdrawActivity: WithdrawActivity2) : DismissListener {
    override fun onDismiss(activity: FragmentActivity) {
        withdrawActivity.showWithdrawGuide()
    }
}
