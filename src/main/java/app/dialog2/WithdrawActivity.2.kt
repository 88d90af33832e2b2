package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import EllaVio.EventReporter as AppEvents
import android.widget.FrameLayout
import app.api.ApiError
import app.permission.ToastUtil
import app.ad.track.Strings
import app.ad.track.StringHelper

class WithdrawActivity {
    class AdShowListener(val activity: WithdrawActivity) : AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            AppEvents.logEvent(StringHelper.decode("", ""))
            val container: FrameLayout = activity.binding.adContainer
            adFlyweight.show(activity, container, RewardAdListener(activity))
        }

        override fun onAdFailed() {
            AppEvents.logEvent(StringHelper.decode("", ""))
            activity.disableShowAd()
            ToastUtil.showText(StringHelper.decode("", ""))
        }

        class RewardAdListener(val activity: WithdrawActivity) : AdEventListener {
            override fun onAdShown() {

            }

            override fun onAdClicked() {

            }

            override fun onAdError(adError: ApiError) {
                activity.disableShowAd()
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
                AppEvents.logEvent(Strings.getObfuscateStringForResource("", ""))
                // Withdraw the selected item only while its position is still inside the list
                if (activity.adapter.position < activity.adapter.items.size) {
                    WalletManager.requestWithdraw(activity.adapter.items[activity.adapter.position], WithdrawResultListener(activity))
                } else {
                    AppEvents.logEvent(StringHelper.decode("", ""))
                    activity.disableShowAd()
                    ToastUtil.showText(StringHelper.decode("", ""))
                }
            }
        }
    }
}
