/*
 * Handles the result of loading the withdraw page's ad: a loaded ad is shown in the fragment's ad
 * container, and a failed load closes the flow with a toast.
 */
package app.dialog2

import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback
import app.dialog2.WalletWithdrawFragment.WithdrawAdListener
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import EllaVio.EventReporter
import app.permission.ToastUtil

// 广告加载回调
class ConfirmAdCallback(private val fragment: WalletWithdrawFragment) : AdLoadCallback {
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        EventReporter.sendEvent(StringHelper.decode("", ""))

        // WithdrawAdListener takes over from here and reacts to the shown ad's events.
        adFlyweight.show(
            fragment.requireActivity(),
            fragment.binding.adContainer,
            WithdrawAdListener(fragment)
        )
    }

    override fun onAdFailed() {
        EventReporter.sendEvent(StringHelper.decode("", ""))
        fragment.notifyHostCancel()
        ToastUtil.showText(StringHelper.decode("", ""))
    }
}
