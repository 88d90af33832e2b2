/*
 * Handles the reward ad load. A loaded ad is shown in the reward screen's root layout, with
 * RewardAdCallback handling its events. A failed load shows a toast.
 */
package app.dialog2

import app.ads3.AdLoadCallback
import ad.cache.AdFlyweight
import app.permission.ToastUtil
import app.ad.track.StringHelper

class AdSlotCallback(private val activity: RewardActivity) : AdLoadCallback {
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        // The reward is disabled on both outcomes, and on success before the ad is shown.
        activity.disableReward()
        adFlyweight.showIn(activity, activity.binding.rootLayout, RewardAdCallback(activity))
    }

    override fun onAdFailed() {
        ToastUtil.showText(StringHelper.decode("", ""))
        activity.disableReward()
    }
}
