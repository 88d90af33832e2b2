/*
 * The reward activity's reward is disabled whichever way the load ends. A loaded ad is shown over
 * the activity's root layout with an AdCallbackAdapter, and a failed load shows a toast first.
 */
package app.dialog2

import ad.cache.AdFlyweight
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads3.AdLoadCallback
import app.permission.ToastUtil
import app.ad.track.StringHelper

class RewardActivityAdLoadListener(private val rewardActivity: RewardActivity) : AdLoadCallback {

    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        rewardActivity.disableReward()
        val layout: ConstraintLayout = rewardActivity.binding.root
        adFlyweight.show(
            rewardActivity, layout, AdCallbackAdapter(
                rewardActivity
            )
        )
    }

    override fun onAdFailed() {
        ToastUtil.showText(StringHelper.decode("", ""))
        rewardActivity.disableReward()
    }
}
