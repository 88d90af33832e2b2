/*
 * Runs a blocking ad screen that loads one ad slot, shows it while the screen is visible, and then
 * closes itself. initViews checks eligibility and asks the shared slot manager to load slot 1012.
 * On success, it shows the returned ad inside the binding's layout. Ineligibility, a load failure,
 * a show error and the ad report each end in finishWithResult. Analytics events along the way are
 * named from the screen name plus a suffix.
 */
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
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.events.EventNames
import app.api.ApiError
import app.base.AppResourceViewModel
import app.base.BaseActivity
import device.integrity.BuildInfo
import app.dialog.PremiumChecker
import app.report.AdEventDispatcher
import EllaVio.EventReporter
import app.util.StatusBarHelper
import RewardDialogViews.AdLoadBinding
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.launch

class AdLoadActivity : BaseActivity() {

    override val viewModel by viewModels<AppResourceViewModel>()
    /**
     * The binding is inflated lazily on first access, and the synchronized mode ensures concurrent
     * first readers share one inflated instance.
     */
    override val binding: AdLoadBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AdLoadBinding.inflate(layoutInflater)
    }

    override fun getScreenName(): String = StringHelper.decode("", "")

    override fun initViews() {
        StatusBarHelper.setStatusBarColor(this, -1, true)
        // An enabled callback with an empty body consumes every back press, so the user cannot
        // leave until the ad flow calls finishWithResult.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // do nothing
            }
        })
        AdEventDispatcher.getInstance().flush()
        // All three checks must pass: an ad-eligible build, no policy block and no premium status;
        // if any one fails, no request is made and the screen finishes at once.
        val shouldLoadAd = BuildInfo.isAdEligible()
            && !AppPolicy.isBlocked()
            && !PremiumChecker.isPremium()
        if (shouldLoadAd) {
            EventReporter.logEvent(EventNames.eventName(getScreenName(), "_ad_trigger"))
            AdSlotManager.shared().loadAd(
                1012,
                callback = object : AdLoadCallback {
                    override fun onAdLoaded(adFlyweight: AdFlyweight) {
                        EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_load_success"))
                        AdSlotManager.shared().trackImpression(1020)
                        lifecycleScope.launch {
                            // The show block starts each time the activity reaches RESUMED and is
                            // cancelled when it drops below, so the ad is never presented while
                            // the screen is paused.
                            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                                adFlyweight.show(
                                    this@AdLoadActivity,
                                    binding.layout,
                                    object : AdEventListener {
                                        override fun onAdShown() {
                                            EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_ad_click"))
                                        }

                                        override fun onAdClicked() {
                                            EventReporter.sendEvent(EventNames.eventName(getScreenName(), "_ad_show"))
                                        }

                                        override fun onAdError(error: ApiError) {
                                            EventReporter.sendEvent(EventNames.eventName(getScreenName(), "_ad_show_fail"))
                                            finishWithResult()
                                        }

                                        override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
                                            // Only uuid, adId and requestId from the report are
                                            // forwarded; slotId, platformId, price and
                                            // adActivityTime are not used here.
                                            AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                                            EventReporter.dispatchEvent(EventNames.eventName(getScreenName(), "_ad_close"))
                                            finishWithResult()
                                        }
                                    }
                                )
                            }
                        }
                    }

                    override fun onAdFailed() {
                        EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_ad_load_fail"))
                        finishWithResult()
                    }
                },
                scope = lifecycleScope
            )
        } else {
            finishWithResult()
        }
    }

    fun finishWithResult() {
        // Result code 1012 is what the launching screen receives, whichever path ended the flow.
        setResult(1012)
        finish()
    }
}
