package app.dialog2

import app.ad.track.Strings
import app.ads4.AdDialogHelper
import app.dialog.CoinRewardDialog
import app.task.RewardListener
import com.app.mobile.ui.core.DialogHelperKt

class RewardCallback(private val withdrawActivity: WithdrawActivity2) : RewardListener {
    override fun onError(errorCode: Int, errorMsg: String) {
        withdrawActivity.hideLoading()
        withdrawActivity.guideShown = false
    }

    override fun onReward(rewardCoinNumber: Long) {
        withdrawActivity.hideLoading()
        if (withdrawActivity.guideShown) {
            val rewardDialog = CoinRewardDialog.factory.create(rewardCoinNumber.toInt())
            rewardDialog.dismissListener = DialogDismissListener(withdrawActivity)
            rewardDialog.show(withdrawActivity.supportFragmentManager, Strings.decode("", ""))
        } else {
            val popupDialog = DialogHelperKt.createCoinTaskDialog(rewardCoinNumber.toInt(), Strings.decode("", ""))
            val supportFragmentManager = withdrawActivity.supportFragmentManager
            AdDialogHelper.showAd("", "", supportFragmentManager, "", "", popupDialog, supportFragmentManager)
        }
        AdViewCounter.instance.incrementTodayAdViewCount()
        withdrawActivity.guideShown = false
    }
}
