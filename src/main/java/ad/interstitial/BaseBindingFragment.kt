package ad.interstitial

import androidx.viewbinding.ViewBinding
import app.base.BaseDialogFragment

abstract class BaseBindingFragment<VB : ViewBinding> : BaseDialogFragment<VB>(), app.firsttask.FirstTaskFragment {
    override fun initViews2() { onRewardClaimed() }

    // The reward of the dialog was claimed: by default what the dialog does once its task is reported
    open fun onRewardClaimed() {}

    // Close hooks of the novice dialogs
    open fun onClose() {}

    open fun onCloseClicked() = onClose()

    fun completeReward() = markVisible()

    fun markVisible() {
        FirstTaskManager.isEnabled = true

    }
}
