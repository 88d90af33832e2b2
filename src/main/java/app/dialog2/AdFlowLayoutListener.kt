/*
 * Shows a loaded ad inside the root ConstraintLayout of the reward activity's binding. A failed
 * load is ignored.
 */
package app.dialog2

import ad.cache.AdFlyweight
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads3.AdLoadCallback

class AdFlowLayoutListener(private val rewardActivity: RewardActivity) : AdLoadCallback {

    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        val layout: ConstraintLayout = rewardActivity.binding.root
        adFlyweight.show(rewardActivity, layout, null)
    }

    override fun onAdFailed() {
    }
}
