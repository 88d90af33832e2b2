/*
 * Handles the reward ad a CoinWidgetActivity shows before a withdrawal. When the ad is reported,
 * it records an event and, if the selection lies within the item list, requests a withdrawal of
 * that item. Otherwise, or on an ad error, it resets the activity's reward state and shows a
 * toast.
 */
package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.ad.track.Strings.StringHelper
import app.api.ApiError
import EllaVio.EventReporter
import app.permission.ToastUtil

class CoinWidgetAdListener(private val coinActivity: CoinWidgetActivity) : AdEventListener {
    override fun onAdClicked() = Unit

    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String,
    ) {
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        EventReporter.recordEvent(StringHelper.decode("", ""))
        // A selected index of -1 is treated as 0 here, so an empty item list falls to the else
        // branch.
        if (CoinWidgetActivity.getState(coinActivity).selectedIndex.coerceAtLeast(0) < coinActivity.adapter.items.size) {
            // 未选中时取第一项
            val index =
                if (coinActivity.adapter.selectedIndex == -1) 0 else coinActivity.adapter.selectedIndex
            WalletManager.requestWithdraw(coinActivity.adapter.items.get(index), CoinWidgetWithdrawResultListener(coinActivity))
        } else {
            EventReporter.logEvent(StringHelper.decode("", ""))
            coinActivity.resetRewardState()
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }

    override fun onAdError(adError: ApiError) {
        coinActivity.resetRewardState()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onAdShown() = Unit
}
