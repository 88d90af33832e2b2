package ad.interstitial

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ad.track.Strings
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.analytics.EventNames
import app.api.ApiError
import app.base.AppResourceViewModel
import app.base.BaseActivity
import device.integrity.BuildInfo
import app.dialog.PremiumChecker
import app.events.AdEventDispatcher
import EllaVio.EventReporter
import app.ui.ScreenUtils
import RewardDialogViews.AdLoadBinding
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.launch

class AdLoadActivity : BaseActivity() {

    private val viewModel by viewModels<AppResourceViewModel>()
    private val binding: AdLoadBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AdLoadBinding.inflate(layoutInflater)
    }

    override fun pageName(): String = Strings.decode("", "")

    override fun appResourceViewModel(): AppResourceViewModel = viewModel

    override fun loadAdOrFinish() {
        ScreenUtils.applyStatusBar(this, -1, true)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // do nothing
            }
        })
        AdEventDispatcher.shared().flush()
        val shouldLoadAd = BuildInfo.isSupported()
            && !AppPolicy.isBlocked()
            && !PremiumChecker.isPremium()
        if (shouldLoadAd) {
            EventReporter.logEvent(EventNames.eventName(pageName(), "_ad_trigger"))
            AdSlotManager.shared().loadAd(
                1012,
                callback = object : AdLoadCallback {
                    override fun onAdLoaded(adFlyweight: AdFlyweight) {
                        EventReporter.notifyEvent(EventNames.eventName(pageName(), "_load_success"))
                        AdSlotManager.shared().trackImpression(1020)
                        lifecycleScope.launch {
                            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                                adFlyweight.show(
                                    this@AdLoadActivity,
                                    adLoadBinding().layout,
                                    object : AdEventListener {
                                        override fun onAdShown() {
                                            EventReporter.reportEvent(EventNames.eventName(pageName(), "_ad_click"))
                                        }

                                        override fun onAdClicked() {
                                            EventReporter.sendEvent(EventNames.eventName(pageName(), "_ad_show"))
                                        }

                                        override fun onAdError(error: ApiError) {
                                            EventReporter.sendEvent(EventNames.eventName(pageName(), "_ad_show_fail"))
                                        }

                                        override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
                                            AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                                            EventReporter.dispatchEvent(EventNames.eventName(pageName(), "_ad_close"))
                                            finishWithResult()
                                        }
                                    }
                                )
                            }
                        }
                    }

                    override fun onAdFailed() {
                        EventReporter.notifyEvent(EventNames.eventName(pageName(), "_ad_load_fail"))
                        finishWithResult()
                    }
                },
                scope = lifecycleScope
            )
        } else {
            finishWithResult()
        }
    }

    override fun adLoadBinding(): AdLoadBinding = binding

    fun finishWithResult() {
        setResult(1012)
        finish()
    }
}
