package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.ad.track.Strings
import app.api.ApiError
import EllaVio.EventReporter
import app.brivelin.ToastHelper
import app.permission.AppContext2

class RewardAdListener(private val activity: PinWidgetActivity) : AdEventListener {
    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) {
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        val reporter = EventReporter.instance
        reporter.beginEvent(Strings.decode("", ""))
        val position = PinWidgetActivity.viewModelOf(activity).position
        if (position < activity.adapter.items.size) {
            val walletManager = WalletManager.instance
            val actionItem = activity.adapter.items[activity.adapter.currentIndex]
            walletManager.requestWithdraw(actionItem, WithdrawResultListener(activity))
        } else {
            reporter.finishEvent(Strings.decode("", ""))
            activity.disableShowAd()
            ToastHelper.reportError("", "", AppContext2.instance)
        }
    }

    override fun onAdError(adError: ApiError) {
        activity.disableShowAd()
        ToastHelper.reportError("", "", AppContext2.instance)
    }

    override fun onAdShown() {}

    override fun onAdClicked() {}
}
