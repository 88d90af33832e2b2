package ad.interstitial

import ad.cache.AdCallbacks
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OverlayAdDialog : BaseBindingFragment<AdDialog>() {

    private suspend fun AdShowDelayed(adFlyweight: AdCallbacks.AdFlyweight) {
        delay(1000)
        adFlyweight.show(
            requireActivity(),
            binding.root,
            object : AdCallbacks.AdEventListener {
                override fun onAdShown() {
                    EventReporter.instance.reportEvent(
                        eventName(trackingPrefix, "_ad_click"),
                    )
                }

                override fun onAdClicked() {
                    loadingDialog.dismissAllowingStateLoss()
                    adVisible()
                    EventReporter.instance.reportShowEvent(
                        eventName(trackingPrefix, "_ad_show"),
                    )
                    lifecycleScope.launch { DelayedTriggerTask(this@OverlayAdDialog) }
                }

                override fun onAdError(adError: ApiError) {
                    loadingDialog.dismissAllowingStateLoss()
                    ToastUtil.report("", "", ReportChannel.Default)
                    binding.adContainer.isClickable = true
                }

                override fun onAdReported(
                    uuid: String,
                    slotId: Int,
                    platformId: Int,
                    adId: String,
                    price: Long,
                    adActivityTime: Long,
                    requestId: String,
                ) {
                    AdCallbacks.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                    EventReporter.instance.reportCloseEvent(
                        eventName(trackingPrefix, "_ad_close"),
                    )
                    FirstTaskManager.cachedConfig = ServerTaskParams(
                        uuid,
                        slotId,
                        platformId,
                        adId,
                        price,
                        adActivityTime,
                    )
                    SlotManager.instance.preload(1020)
                }
            },
        )
    }


}
