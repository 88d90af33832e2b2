/*
 * Listens to the ad shown from the reward dialog, and only the reward report does work. It
 * validates the report, tells the dialog's host to affirm, shows a hint, reports the task to
 * TaskRewardManager and requests a WalletPlaceholder over EventHub. An ad error only shows a
 * toast.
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

internal class RewardDialogAdShowListener(private val dialog: RewardDialogFragment) : AdEventListener {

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
        val text = StringHelper.decode("", "")
        dialog.showHint(text)
        // The ad's identifiers, price and activity time are packed into ServerTaskParams;
        // requestId goes only to the validation above.
        val cid = ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime)
        TaskRewardManager.INSTANCE.reportTask(StringHelper.decode("", ""), cid)
        val req = WalletPlaceholder()
        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        val requestId29 = WalletPlaceholder::class.java.name
        val target = WalletPlaceholder::class.java.name
        AdRequestHelper.requestAd("", "", requestId29, eventBus, target, req, 0L)
    }
}
