/*
 * Handles the retry ad load. A loaded ad is shown with RetryRewardAdCallback, which requests the
 * withdrawal once the ad is reported.
 */
package app.dialog2

import app.ads3.AdLoadCallback
import ad.cache.AdFlyweight
import app.permission.ToastUtil
import app.ad.track.StringHelper

class RetryAdSlotCallback(private val activity: RewardActivity) : AdLoadCallback {
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        adFlyweight.showIn(activity, activity.binding.rootLayout, RetryRewardAdCallback(activity))
    }

    override fun onAdFailed() {
        // Failure reloads the screen data before the toast, which AdSlotCallback does not do.
        activity.reloadData()
        ToastUtil.showText(StringHelper.decode("", ""))
    }
}
