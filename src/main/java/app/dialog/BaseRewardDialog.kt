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

    // A dialog set up for a tracked task: its scene, the task's name and the reward event it answers
    private var trackId: EventTypes? = null
    private var taskName: String? = null
    private var reward: AdStateChange? = null

    open fun setupDialog(trackId: EventTypes, taskName: String, reward: AdStateChange) = setupBaseDialog(trackId, taskName, reward)

    fun setupBaseDialog(trackId: EventTypes, taskName: String, reward: AdStateChange) {
        this.trackId = trackId
        this.taskName = taskName
        this.reward = reward
    }

    open fun onClickCancel(parent: View) {}
}
