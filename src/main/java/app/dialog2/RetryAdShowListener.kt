/*
 * Listens to a retry ad's lifecycle. Shown and clicked events are ignored, and errors show a
 * toast. A reported impression validates the ad identifiers, notifies the host, shows a hint and
 * reports the task to the reward manager. It then requests a follow-up ad through the event hub.
 */
package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.api.ApiError
import app.dialog.AdRequestHelper
import app.permission.ToastUtil
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import app.ad.track.StringHelper

internal class RetryAdShowListener(private val dialog: RewardDialogFragment) : AdEventListener {

    override fun onAdShown() {}

    override fun onAdClicked() {}

    override fun onAdError(adError: ApiError) {
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onAdReported(
        uuid: String, slotId: Int, platformId: Int, adId: String,
        price: Long, adActivityTime: Long, requestId: String
    ) {
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        dialog.notifyHostAffirm()
        dialog.showHint(StringHelper.decode("", ""))
        // Carries the impression's uuid, slot, platform, ad id, price and activity time into the
        // server-side task report.
        val params = ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime)
        TaskRewardManager.INSTANCE.reportTask(StringHelper.decode("", ""), params)
        val data = WalletPlaceholder()
        val bus = ScopedViewModels.getViewModel(EventHub::class.java)
        val src = WalletPlaceholder::class.java.name
        val dst = WalletPlaceholder::class.java.name
        AdRequestHelper.requestAd("", "", src, bus, dst, data, 0L)
    }
}
