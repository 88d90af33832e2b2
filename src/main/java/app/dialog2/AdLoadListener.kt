package app.dialog2

import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback
import app.brivelin.ErrorReporter
import app.permission.ToastUtil

internal class AdLoadListener(
    private val fragment: WalletWithdrawFragment
) : AdLoadCallback {

    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        fragment.notifyHostAffirm()
        val host = fragment.requireActivity()
        val container = fragment.binding.adContainer
        adFlyweight.show(host, container, AdEventListener(fragment))
    }

    override fun onAdFailed() {
        ErrorReporter.report(
            "",
            "",
            ToastUtil
        )
        fragment.notifyHostAffirm()
    }
}
