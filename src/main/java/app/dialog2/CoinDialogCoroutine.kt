/*
 * Builds a coin task dialog for coinNum and hands it to AdDialogHelper.showAd. The activity's
 * fragment manager is passed in two argument positions, alongside four locally built strings.
 */
package app.dialog2

import app.ads4.AdDialogHelper
import com.app.mobile.ui.core.createCoinTaskDialog

class CoinDialogCoroutine(private val coinNum: Int, private val activity: WithdrawActivity) { 

    /**
     * Each call builds a new dialog instance, so nothing is shared between calls. The activity's
     * fragment manager must be usable when this runs.
     */
    fun show() { 
        val coinDialog = createCoinTaskDialog(coinNum)
        val supportFragmentManager = activity.supportFragmentManager

        val ads = ""
        val ads2 = ""
        val ds = ""
        val ds2 = ""

        // Show the coin dialog on the activity's fragment manager
        AdDialogHelper.showAd(
            ads,
            ads2,
            supportFragmentManager,
            ds,
            ds2,
            coinDialog,
            supportFragmentManager
        )
    }
}
