/*
 * Receives the outcome of a reported ad task for the withdraw activity. Both outcomes hide loading
 * and reset guideShown, so a later reward takes the non-guide path unless the guide is marked
 * shown again.
 */
package app.dialog2

import app.ad.track.Strings
import app.ads4.AdDialogHelper
import app.dialog.CoinRewardDialog
import app.task.RewardListener
import app.dialog2.AdViewCountStore as AdViewCounter
import com.app.mobile.ui.core.createCoinTaskDialog

class RewardCallback(private val withdrawActivity: WithdrawActivity2) : RewardListener {
    override fun onError(errorCode: Int, errorMsg: String) {
        withdrawActivity.hideLoading()
        withdrawActivity.guideShown = false
    }

    override fun onReward(rewardCoinNumber: Long) {
        withdrawActivity.hideLoading()
        // During the guide, the coins appear in a CoinRewardDialog whose dismissal brings up the
        // withdraw guide. Otherwise a coin task dialog goes to AdDialogHelper.
        if (withdrawActivity.guideShown) {
            val rewardDialog = CoinRewardDialog.newInstance(rewardCoinNumber.toInt())
            rewardDialog.dismissListener = DialogDismissListener(withdrawActivity)
            rewardDialog.show(withdrawActivity.supportFragmentManager, Strings.decode("", ""))
        } else {
            val popupDialog = createCoinTaskDialog(rewardCoinNumber.toInt(), Strings.decode("", ""))
            val supportFragmentManager = withdrawActivity.supportFragmentManager
            AdDialogHelper.showAd("", "", supportFragmentManager, "", "", popupDialog, supportFragmentManager)
        }
        // Only a successful reward raises today's ad view count; onError leaves it unchanged.
        AdViewCounter.instance.incrementTodayAdViewCount()
        withdrawActivity.guideShown = false
    }
}
