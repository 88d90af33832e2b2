package app.dialog

import androidx.viewbinding.ViewBinding
import app.base.BaseDialogFragment

abstract class BaseRewardDialog<VB : ViewBinding> : BaseDialogFragment<VB>() {

    var rewardListener: RewardListener? = null

    fun setOnRewardListener(onRewardListener: RewardListener?) {
        rewardListener = onRewardListener
    }

    // Other names the dialogs use for the base's window switches
    fun setDismissOnOutsideTap(enabled: Boolean) = setCanceledOnTouchOutside(enabled)

    fun setDimBehindEnabled(enabled: Boolean) = setDimEnabled(enabled)
}
