/*
 * Handles callbacks from an ad shown in the withdraw fragment. When the ad reports a view, the
 * listener checks the ad parameters, notifies the fragment's host and shows a hint. It then
 * reports the view to TaskRewardManager with its identifiers, price and activity time, and starts
 * another ad request bound to a fresh WalletPlaceholder. An error shows a toast, and shown and
 * click events do nothing.
 */
package app.dialog2

import ad.cache.AdValidator as AdParamChecker
import ad.cache.ApiErrorCallback
import app.api.ApiError
import app.ad.track.StringHelper
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.dialog.AdRequestHelper
import app.permission.ToastUtil
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams

internal class WithdrawFragmentAdListener(
    private val fragment: WalletWithdrawFragment
) : ApiErrorCallback {

    override fun onReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) {
        AdParamChecker.validateParams(
            "",
            "",
            uuid,
            "",
            "",
            adId,
            "",
            "",
            requestId
        )

        fragment.notifyHostAffirm()
        fragment.showHint(StringHelper.decode("", ""))

        // The task report is built from the callback arguments unchanged, and it is sent only
        // after the host has been notified and the hint shown.
        val data = ServerTaskParams(
            uuid, slotId, platformId, adId,
            price, adActivityTime
        )
        TaskRewardManager.reportTask(
            StringHelper.decode("", ""),
            data
        )

        val placeholder = WalletPlaceholder()

        val bus = ScopedViewModels.getViewModel(EventHub::class.java)
        val previous = WalletPlaceholder::class.java.name

        // The WalletPlaceholder class name is passed in two argument positions, along with the
        // scoped EventHub view model and a final 0L.
        AdRequestHelper.requestAd(
            "",
            "",
            previous,
            bus,
            previous,
            placeholder,
            0L
        )
    }

    override fun onError(adError: ApiError) {
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onShown() {
        // ignore
    }

    override fun onClicked() {
        // ignore
    }
}
