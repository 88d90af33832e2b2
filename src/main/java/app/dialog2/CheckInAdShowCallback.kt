/*
 * Loads the check-in ad: once it loads, the host is notified and the ad is shown in the fragment's
 * ad container with a CheckInAdListener; on failure a toast is shown and the host is notified.
 */
package app.dialog2

import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback as AdLoaderCallback
import app.permission.ToastUtil
import app.ad.track.StringHelper

// Ad show callback
internal class CheckInAdShowCallback(
    private val rewardFragment: RewardDialogFragment
) : AdLoaderCallback {

    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        rewardFragment.notifyHostAffirm()
        adFlyweight.show(
            rewardFragment.requireActivity(),
            rewardFragment.bindingOf().adContainer,
            CheckInAdListener(rewardFragment)
        )
    }

    override fun onAdFailed() {
        ToastUtil.showText(StringHelper.decode("", ""))
        rewardFragment.notifyHostAffirm()
    }
}
