/*
 * Shows a loaded ad in the reward dialog's ad container, hosted by the animated dialog's activity
 * and with no event listener attached; a failed load is ignored.
 */
package app.dialog2

import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback as AdLoaderCallback

internal class InterstitialShowListener(
    private val animatedFragment: AnimatedDialogFragment,
    private val rewardFragment: RewardDialogFragment
) : AdLoaderCallback {

    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        adFlyweight.show(
            animatedFragment.requireActivity(),
            rewardFragment.bindingOf().adContainer,
            null
        )
    }

    override fun onAdFailed() {
        // No action needed if ad failed
    }
}
