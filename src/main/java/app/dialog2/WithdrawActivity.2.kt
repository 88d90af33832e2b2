package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import analytics.AppEvents
import android.widget.FrameLayout
import app.api.ApiError
import app.permission.ToastUtil
import text.Strings
import toast.ToastHelper

class WithdrawActivity {
    class AdShowListener(val activity: WithdrawActivity) : AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            AppEvents.logStart(Strings.getObfuscateStringForResource("", ""))
            val container: FrameLayout = activity.binding.adContainer
            adFlyweight.show(activity, container, RewardAdListener(activity))
        }

        override fun onAdFailed() {
            AppEvents.logStart(Strings.getObfuscateStringForResource("", ""))
            activity.disableShowAd()
            ToastHelper.showInfoForResource("", "", ToastUtil)
        }

        class RewardAdListener(val activity: WithdrawActivity) : AdEventListener {
            override fun onAdShown() {

            }

            override fun onAdClicked() {

            }

            override fun onAdError(adError: ApiError) {
                activity.disableShowAd()
                ToastHelper.showInfoForResource("", "", ToastUtil)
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
                AppEvents.logEvent(Strings.getObfuscateStringForResource("", ""))
                // Withdraw the selected item only while its position is still inside the list
                if (activity.adapter.position < activity.adapter.items.size) {
                    WalletManager.requestWithdraw(activity.adapter.items[activity.adapter.position], WithdrawResultListener(activity))
                } else {
                    AppEvents.logFailure(Strings.getObfuscateStringForResource("", ""))
                    activity.disableShowAd()
                    ToastHelper.showInfoForResource("", "", ToastUtil)
                }
            }
        }
    }
}
