package app.dialog2

import app.base.ActivityCallback
import androidx.fragment.app.FragmentActivity

internal class DismissCallback(private val dialog: RewardDialogFragment) : ActivityCallback {
    override fun onDismissRequest(activity: FragmentActivity) {
        dialog.dismissAllowingStateLoss()
    }
}
