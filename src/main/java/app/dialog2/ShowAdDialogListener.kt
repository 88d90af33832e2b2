package app.dialog2

import androidx.fragment.app.FragmentActivity
import app.base.DismissListener

/** Told when a wallet dialog closes, to show the reward video (or the next dialog) that follows it. */
interface ShowAdDialogListener : DismissListener {
    fun showRewardDialog(activity: FragmentActivity)

    override fun onDismiss(activity: FragmentActivity) = showRewardDialog(activity)
}
