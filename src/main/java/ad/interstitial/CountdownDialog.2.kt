package ad.interstitial

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import androidx.lifecycle.lifecycleScope
import app.ads3.AdSlotManager
import app.api.ApiError
import app.base.ActivityTracker
import app.permission.ToastUtil
import EllaVio.EventReporter
import app.dialog.PremiumChecker
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import app.brivelin.ErrorReporter
import com.app.mobile.ui.core.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CountdownDialog {
    private fun showAdAfterDelay(
        adFlyweight: AdFlyweight) {
        lifecycleScope.launch {
            delay(1000)
            val activity = ActivityTracker.instanceLazy.currentActivity ?: return@launch
            val container = bindingOf(this@CountdownDialog).adContainer
            adFlyweight.show(activity, container, object : AdEventListener {
                override fun onAdShown() {
                    EventReporter.instance.logAdShown(StringHelper.decode("", ""))
                }

                override fun onAdClicked() {
                    dialogOf(this@CountdownDialog).dismissAllowingStateLoss()
                    markVisible()
                    EventReporter.instance.logAdClick(StringHelper.decode("", ""))
                    lifecycleScope.launch {
                        delay(5_000)
                        val context = activity
                        val width =
                            context.resources.getDimension(R.dimen.ad_slot_width).toInt()
                        AdSlotManager.instance.configureSlot(
                            slotId = 1040,
                            widthPx = width
                        )
                        AdSlotManager.instance.configureSlot(
                            slotId = 1020
                        )
                        if (PremiumChecker.isPremium()) return@launch
                        EventReporter.instance.logAdRequest(StringHelper.decode("", ""))
                        AdSlotManager.instance.loadAd(
                            slotId = 1022, adFlyweightShowListener = AdFlyweightShowListener(this@CountdownDialog),
                            coroutineScope = lifecycleScope
                        )
                    }
                }

                override fun onAdError(adError: ApiError) {
                    dialogOf(this@CountdownDialog).dismissAllowingStateLoss()
                    ErrorReporter.report("", "", ToastUtil.instance)
                    bindingOf(this@CountdownDialog).clickArea.isClickable = true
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
                    EventReporter.instance.logAdReport(StringHelper.decode("", ""))

                    val taskInfo = FirstTaskManager.getStoredTask()
                    // The task type depends on the ad price plus the stored task's price
                    val taskType = if (price + (taskInfo?.price ?: 0) > 3_000_000) {
                        StringHelper.decode("", "")
                    } else {
                        StringHelper.decode("", "")
                    }
                    TaskRewardManager.serverTaskManager.reportTask(
                        taskType, ServerTaskParams(
                            uuid,
                            slotId,
                            platformId,
                            adId,
                            price,
                            adActivityTime
                        )
                    )
                    initViews2()
                }
            })
        }
    }
}
