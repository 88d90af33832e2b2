/*
 * Connects ad loading to the withdraw fragment. A loaded ad notifies the host and is shown in the
 * fragment's ad container, with WithdrawFragmentAdListener receiving its later events. A failed
 * load shows a toast and still notifies the host.
 */
package app.dialog2

import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback
import app.permission.ToastUtil
import app.ad.track.StringHelper

internal class AdLoadAdapter(
    private val fragment: WalletWithdrawFragment
) : AdLoadCallback {

    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        fragment.notifyHostAffirm()
        val host = fragment.requireActivity()
        val container = fragment.binding.adContainer
        adFlyweight.show(host, container, WithdrawFragmentAdListener(fragment))
    }

    override fun onAdFailed() {
        ToastUtil.showText(StringHelper.decode("", ""))
        fragment.notifyHostAffirm()
    }
}
