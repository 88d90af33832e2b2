/*
 * When the pin-widget ad reports its reward, validates the report and requests a withdrawal of the
 * item at the view model's position, handing the outcome to PinWidgetWithdrawResultListener. An
 * out-of-range position or an ad error ends with ad showing disabled and a toast.
 */
package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.api.ApiError
import EllaVio.EventReporter
import app.permission.ToastUtil

class PinWidgetRewardAdListener(private val activity: PinWidgetActivity) : AdEventListener {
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
        val reporter = EventReporter
        reporter.recordEvent(StringHelper.decode("", ""))
        val position = PinWidgetActivity.viewModelOf(activity).position
        // Guards the list lookup: a position at or past the item count, e.g. 3 with three items,
        // takes the else branch instead of indexing.
        if (position < activity.adapter.items.size) {
            val walletManager = WalletManager.instance
            val actionItem = activity.adapter.items[position]
            walletManager.requestWithdraw(actionItem, PinWidgetWithdrawResultListener(activity))
        } else {
            reporter.recordEvent(StringHelper.decode("", ""))
            activity.disableShowAd()
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }

    override fun onAdError(adError: ApiError) {
        activity.disableShowAd()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onAdShown() {}

    override fun onAdClicked() {}
}
