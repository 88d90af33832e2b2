/*
 * Listens to the retry ad. When the ad is reported, its parameters are validated and a withdrawal
 * is requested for the selected adapter item, with WithdrawResultCallback handling the result. An
 * ad error or an out-of-range selection reloads the screen data and shows a toast.
 */
package app.dialog2

import app.api.ApiError
import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.permission.ToastUtil
import app.ad.track.StringHelper

class RetryRewardAdCallback(private val activity: RewardActivity) : AdEventListener {
    override fun onAdShown() {}

    override fun onAdClicked() {}

    override fun onAdError(adError: ApiError) {
        activity.reloadData()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) {
        // Only uuid, adId and requestId are passed on; slotId, platformId, price and
        // adActivityTime go unused.
        AdValidator.validateParams(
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
        // Guards the list lookup: with 3 items, index 3 takes the else branch instead of reading
        // past the list.
        if (RewardActivity.getAdapterOf(activity).selectedIndex < activity.adapter.items.size) {
            WalletManager.requestWithdraw(
                activity.adapter.items.get(
                    activity.adapter.selectedIndex
                ), WithdrawResultCallback(activity)
            )
        } else {
            activity.reloadData()
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }
}
