/*
 * Builds a coin task dialog for coinNum and hands it to AdDialogHelper.showAd, using the host
 * activity's fragment manager.
 */
package app.dialog2

import app.ads4.AdDialogHelper
import com.app.mobile.ui.core.createCoinTaskDialog

suspend fun RewardFragment.showCoinAdAction(coinNum: Int) {

    val coinDialog = createCoinTaskDialog(coinNum)
    val hostActivity = activity
    // A detached fragment has no activity, so nothing is shown.
    if (hostActivity != null) {
        val manager = hostActivity.supportFragmentManager
        AdDialogHelper.showAd("",
            "",
            manager,
            "",
            "",
            coinDialog, manager
        )
    }
}
