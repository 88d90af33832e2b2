/*
 * Builds a minimal subclass of ExtraSplashAdActivity that inflates the splash layout, feeds its
 * state flow to the base's collector and loads slot 1015. The slot is served by a single test
 * platform priced 900. The test then checks that the ad sits in the ad container with the loading
 * view hidden, and that closing the ad ends the splash. finishSplash records the call before
 * finishing, so the test can still see it once the activity has finished.
 */
package app.ads3

import ad.cache.AdValidator
import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import app.api.ApiError
import ad.cache.PlatformRegistry
import app.databinding.ActivitySplashBinding
import app.startup.ExtraSplashAdActivity
import app.startup.LoadingHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the extra splash ad of the ExtraSplashAdActivity base (app/startup/SplashActivity.kt). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExtraSplashAdTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** A screen built on the base the way the base expects its subclass to be. */
    class ExtraSplashScreen : ExtraSplashAdActivity() {
        // Starts as null; the test expects it to be true once the ad is showing.
        val state = MutableStateFlow<Boolean?>(null)
        var finished = false
        override val pageTag = "extra_splash"
        override fun getSplashState() = state
        override fun getLoadingHelper() = LoadingHelper { }
        override fun markClicked(clicked: Boolean) {}
        override fun finishSplash() {
            finished = true
            finish()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Set before the load starts, since the shown ad ends up as a child of this binding's
            // adContainer.
            binding = ActivitySplashBinding.inflate(layoutInflater)
            setContentView(binding.root)
            // Collecting in lifecycleScope ties the collector to this activity, and it is
            // cancelled when the activity is destroyed.
            lifecycleScope.launch { state.collect(SplashStateCollector()) }
            // The request also runs in lifecycleScope, so it belongs to this screen's life.
            AdSlotManager.instance.loadAd(1015, callback = SplashAdLoadCallback {}, scope = lifecycleScope)
        }

        fun views() = binding

        override fun onAdShown() {}
        override fun onAdClicked() {}
        override fun onAdError(adError: ApiError) {}
        override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
            // Passes uuid, adId and requestId on to AdValidator.validateParams, with empty strings
            // in the remaining places.
            AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        }
    }

    @Test
    fun extraSplashAdShowsAndFinishesTheSplashWhenClosed() {
        AdTestSupport.reset(app)
        val kuaishou = TestPlatform(5, price = 900)
        PlatformRegistry.registerAd(5, kuaishou)
        AdTestSupport.useStrategy(AdTestSupport.slot(1015, Triple(5, "k1015", "100")))

        val activity = Robolectric.buildActivity(ExtraSplashScreen::class.java).setup().get()
        // The ad's view exists only after the ad has loaded and been shown, so this waits for the
        // whole path rather than just the load.
        AdTestSupport.waitFor { kuaishou.created.firstOrNull()?.view != null }
        val ad = kuaishou.created.single()
        assertEquals(true, activity.state.value)
        assertSame(activity.views().adContainer, ad.view!!.parent)
        assertEquals(View.VISIBLE, activity.views().adContainer.visibility)
        assertEquals(View.GONE, activity.views().loadingView.visibility)

        // Closing must reach finishSplash and hide the container again.
        ad.close()
        assertTrue(activity.finished)
        assertEquals(View.GONE, activity.views().adContainer.visibility)
    }
}
