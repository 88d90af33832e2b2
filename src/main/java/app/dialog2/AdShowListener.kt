/*
 * Implements the ad load callback for the withdrawal screen. When an ad loads, it is shown inside
 * the activity's ad container with a listener attached. Once the ad is reported, the listener asks
 * the activity's view model for the wallet item's reward. A display error or a load failure hides
 * the activity's loading indicator and shows a toast instead.
 */
package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import app.api.ApiError
import app.permission.ToastUtil
import app.ad.track.StringHelper

class AdShowListener(
    private val activity: WithdrawActivity2,
    private val walletItem: WalletItemData
) : AdLoadCallback {
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        val adContainer = activity.binding.adContainer
        val adEventListener = object : AdEventListener {
            override fun onAdShown() {}
            override fun onAdClicked() {}

            override fun onAdError(adError: ApiError) {
                activity.hideLoading()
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

                // The reward is requested only here, after validateParams, so shown or clicked
                // events alone grant nothing.
                activity.viewModel.reward(walletItem, activity)
            }
        }

        // 显示广告
        adFlyweight.show(activity, adContainer, adEventListener)
    }

    /**
     * Nothing was displayed, so clear the loading state before telling the user.
     */
    override fun onAdFailed() {
        activity.hideLoading()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

}
