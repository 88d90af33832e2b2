/*
 * Runs a launch screen that fills a progress bar, decides whether an ad may be shown, and then
 * leaves for the main screen. initViews calls startAdFlow, which logs a launch event and either
 * jumps straight to returnToMain when any ad gate fails, or requests an ad whose callbacks show it
 * while the activity is resumed. Load failure, show errors and the report callback all end in
 * returnToMain. LaunchProgressController is started by startAdFlow, feeds onProgress, and is reset
 * once the flow settles. returnToMain sends a two-entry task stack, with the main activity beneath
 * AdPromptActivity, and then finishes this activity.
 */
package app.startup

import DalneVio.AdPromptActivity
import EllaVio.EventReporter
import app.report.AdEventDispatcher
import app.util.StatusBarHelper
import app.events.EventNames
import databinding.SplashBinding
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.agreement.model.LaunchProgressController
import app.agreement.model.ProgressCallback
import app.api.ApiError
import app.base.AppResourceViewModel
import app.base.BaseActivity
import app.dialog.PremiumChecker
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Build
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import device.integrity.BuildInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import neo.android.ctscroge.tjb.main.MainActivity
import kotlin.LazyThreadSafetyMode

class SplashActivity2 : BaseActivity(), ProgressCallback {
    override fun getScreenName(): String {
        return StringHelper.decode("", "")
    }

    fun isAdEnabled(): Boolean {
        return true
    }

    override val viewModel: AppResourceViewModel by viewModels()

    /**
     * Inflated on first access under a lock, so onProgress and the ad container share one binding
     * instance.
     */
    override val binding: SplashBinding by lazy(
        mode = LazyThreadSafetyMode.SYNCHRONIZED,
        initializer = {
            SplashBinding.inflate(layoutInflater)
        }
    )

    /**
     * Created lazily and handed this activity twice; since the class implements ProgressCallback,
     * onProgress is the hook the controller can call back into.
     */
    private val presenter: LaunchProgressController by lazy {
        LaunchProgressController(this, this)
    }

    /**
     * NEW_TASK with CLEAR_TASK makes the main activity start a fresh task, discarding whatever
     * activities that task already held.
     */
    private fun createMainIntent(): Intent {
        return Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    // Swallows back presses while the splash screen is shown.
    private class BackPressBlocker : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {}
    }

    /**
     * Only progress reaches the bar; repeatTime is ignored here.
     */
    override fun onProgress(progress: Int, repeatTime: Int) {
        binding.progressBar.progress = progress
    }

    override fun initViews() = startAdFlow()

    override fun startAdFlow() {

        val eventReporter = EventReporter
        // The extra may be absent, in which case null is passed on to eventName.
        val appSource = intent.getStringExtra(StringHelper.decode("", ""))

        eventReporter.sendEvent(EventNames.eventName(getScreenName(), appSource))
        AdEventDispatcher.getInstance().flush()
        BuildInfo.setBuildChannel(StringHelper.decode("", ""))
        StatusBarHelper.setStatusBarColor(this, android.graphics.Color.WHITE, true)

        binding.statusText.text = getString(neo.android.ctscroge.tjb.R.string.AA9z20zzzz)

        // Registered against this lifecycle owner, so the blocker is removed automatically when
        // the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressBlocker())
        presenter.start(true)

        AdEventDispatcher.getInstance().flush()
        // Any one of the three checks is enough to skip the ad; the presenter is reset before
        // navigating away so the progress flow does not keep running.
        if (!BuildInfo.isAdEligible() || AppPolicy.isAdBlocked() || PremiumChecker.isPremium()) {
            presenter.reset()
            returnToMain()
            return
        }
        eventReporter.sendEvent(EventNames.eventName(getScreenName(), "_ad_trigger"))

        AdSlotManager.getLazyInstance().loadAdWithCallback(
            1012,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {

                    eventReporter.recordEvent(EventNames.eventName(getScreenName(), "_load_success"))

                    // A successful load immediately triggers a second load for another slot using
                    // default settings.
                    AdSlotManager.getLazyInstance().loadAdWithDefaults(1020)

                    lifecycleScope.launch {
                        // The block runs each time the activity reaches RESUMED and is cancelled
                        // when it drops below, so after a pause and resume show can be called
                        // again.
                        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {

                            adFlyweight.show(
                                hostActivity = this@SplashActivity2,
                                container = binding.adContainer,
                                listener = object : AdEventListener {
                                    override fun onAdShown() {
                                        eventReporter.logEvent(EventNames.eventName(getScreenName(), "_ad_click"))
                                    }

                                    override fun onAdClicked() {
                                        eventReporter.dispatchEvent(EventNames.eventName(getScreenName(), "_ad_show"))
                                    }

                                    override fun onAdError(adError: ApiError) {
                                        eventReporter.dispatchEvent(EventNames.eventName(getScreenName(), "_ad_show_fail"))
                                        returnToMain()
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
                                        // Only uuid, adId and requestId are forwarded; slotId,
                                        // platformId, price and adActivityTime are received but
                                        // unused.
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

                                        eventReporter.emitEvent(EventNames.eventName(getScreenName(), "_ad_close"))
                                        returnToMain()
                                    }
                                }
                            )
                            // Reset follows the show call inside the same resumed block, so it
                            // also repeats on every resume.
                            presenter.reset()
                        }
                    }
                }

                override fun onAdFailed() {
                    eventReporter.recordEvent(
                        EventNames.eventName(getScreenName(), "_ad_load_fail")
                    )

                    presenter.reset()
                    returnToMain()
                }
            },
            scope = lifecycleScope
        )
    }

    private fun returnToMain() {
        lifecycleScope.launch {
            // Because this runs in lifecycleScope, destroying the activity within the 300 ms delay
            // cancels the navigation entirely.
            delay(300)
            val stackBuilder = TaskStackBuilder.create(this@SplashActivity2)
            val mainIntent = createMainIntent()
            val targetIntent = Intent(
                this@SplashActivity2,
                AdPromptActivity::class.java
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Insertion order sets the back stack: the main intent goes first so it sits under
            // AdPromptActivity, and backing out of the prompt lands on the main screen.
            stackBuilder.addNextIntent(mainIntent)
            stackBuilder.addNextIntent(targetIntent)
            // From Android S onward a pending intent must declare mutability, which FLAG_IMMUTABLE
            // does; older versions use FLAG_ONE_SHOT instead, so the intent can be sent only once.
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE)
            } else {
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT)
            }
            try {
                pendingIntent.send()
            } catch (e: PendingIntent.CanceledException) {
                // A cancelled pending intent is only printed; finish still runs, so the splash
                // closes even if nothing was launched.
                e.printStackTrace()
            }
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown so the controller can release whatever it holds once the
        // activity is gone.
        presenter.onDestroy()
    }
}
