/*
 * Swaps the host dialog for a coin task dialog that takes over its reward and dismiss listeners,
 * shows it when an activity exists, then notifies the host.
 */
package app.dialog

import app.ads4.AdDialogHelper
import com.app.mobile.ui.core.createCoinTaskDialog

suspend fun RewardAdDialog4.coinDialogCoroutine(coinNum: Int) {
    val dialog = createCoinTaskDialog(coinNum)
    dialog.setOnRewardListener(this.rewardListener)
    dialog.setOnDismissListener(this.adHolderOf())
    this.dismissListener = null
    val parentActivity = getActivity()
    if (parentActivity != null) {
        val fragmentManager = parentActivity.supportFragmentManager
        AdDialogHelper.showAd("", "", fragmentManager, "", "", dialog, fragmentManager)
    }
    this.notifyHostAffirm()
    this.notifyHostCancel()
    // Novice hosts stay open after the coin dialog is shown.
    if (!this.isNovice()) {
        dismissAllowingStateLoss()
    }
}
