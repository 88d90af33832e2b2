/*
 * Handles the result of a retry ad load. On success it notifies the host and shows the ad in the
 * dialog's container with a retry show listener. On failure it shows a toast and notifies the
 * host.
 */
package app.dialog2

import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback as BaseAdLoadCallback
import app.permission.ToastUtil
import app.ad.track.StringHelper

internal class RetryAdLoadCallback(private val dialog: RewardDialogFragment) : BaseAdLoadCallback {
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        dialog.notifyHostAffirm()
        val activity = dialog.requireActivity()
        val binding = dialog.bindingOf()
        val container = binding.adContainer
        val listener = RetryAdShowListener(dialog)
        adFlyweight.show(activity, container, listener)
    }

    override fun onAdFailed() {
        ToastUtil.showText(StringHelper.decode("", ""))
        dialog.notifyHostAffirm()
    }
}
