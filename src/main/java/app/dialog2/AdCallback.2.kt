package app.dialog2

import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback
import strings.StringDecoder
import toast.ToastHelper
import EllaVio.EventReporter
import app.permission.ToastUtil

// 广告加载回调
class AdCallback(private val fragment: WalletWithdrawFragment) : AdLoadCallback {
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        EventReporter.instance.sendEvent(StringDecoder.decode("", ""))

        adFlyweight.show(
            fragment.requireActivity(),
            fragment.binding.adContainer,
            WithdrawAdListener(fragment)
        )
    }

    override fun onAdFailed() {
        EventReporter.instance.sendEvent(StringDecoder.decode("", ""))
        fragment.notifyHostCancel()
        ToastHelper.report("", "", ToastUtil.instance)
    }
}
