/*
 * When a dialog is dismissed, requests ad slot 1020 from the shared AdSlotManager and passes the
 * loaded ad to AdFlowLayoutListener.
 */
package app.dialog2

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ads3.AdSlotManager
import app.base.DismissListener

class ActivityAdLauncher(
    private val dialogFragment: AnimatedDialogFragment,
    private val rewardActivity: RewardActivity
) : DismissListener {

    /**
     * The activity passed in is not used; loading runs in the reward activity's lifecycleScope.
     */
    override fun onDismiss(activity: FragmentActivity) {
        // The second and third parameters keep their defaults
        AdSlotManager.getLazyInstance().loadAd(
            1020,
            callback = AdFlowLayoutListener(rewardActivity),
            scope = rewardActivity.lifecycleScope
        )
    }
}
