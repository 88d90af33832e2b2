package app.dialog

import androidx.viewbinding.ViewBinding
import app.base.BaseDialogFragment
import android.view.View
import app.event.AdStateChange
import app.event.EventTypes

abstract class BaseRewardDialog<VB : ViewBinding> : BaseDialogFragment<VB>() {

    var rewardListener: RewardListener? = null

    fun setOnRewardListener(onRewardListener: RewardListener?) {
        rewardListener = onRewardListener
    }

    // Other names the dialogs use for the base's window switches
    fun setDismissOnOutsideTap(enabled: Boolean) = setCanceledOnTouchOutside(enabled)

    fun setDimBehindEnabled(enabled: Boolean) = setDimEnabled(enabled)

    // A dialog set up for a tracked task (its scene, the task's name and the reward event it answers); the base
    // keeps nothing of it, since no dialog reads it back
    open fun setupDialog(trackId: EventTypes, taskName: String, reward: AdStateChange) = setupBaseDialog(trackId, taskName, reward)

    fun setupBaseDialog(trackId: EventTypes, taskName: String, reward: AdStateChange) {}

    open fun onClickCancel(parent: View) {}
}
