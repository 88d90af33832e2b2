/*
 * Closes the reward dialog when dismissed, tolerating state loss so it still works after instance
 * state is saved.
 */
package app.dialog2

import app.base.DismissListener
import androidx.fragment.app.FragmentActivity

internal class DismissCallback(private val dialog: RewardDialogFragment) : DismissListener {
    override fun onDismiss(activity: FragmentActivity) {
        dialog.dismissAllowingStateLoss()
    }
}
