package ad.model

import ad.cache.FlyweightAd
import ad.provider.PlatformTestSupport
import ad.provider.PlatformTestSupport.clickAndClose
import ad.provider.PlatformTestSupport.load
import ad.provider.PlatformTestSupport.playFullScreen
import ad.provider.PlatformTestSupport.show
import ad.provider.ShowRecorder

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: every CSJ/GroMore ad kind loads through the app's adapter (AdCache -> AdSdkAdapter) and shows through the SDK stand-in. */
// the plain Application: these tests start the platforms themselves, not the app's start-up
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GroMoreAdsTest {
    @Before
    fun setUp() {
        PlatformTestSupport.setUp()
        PlatformTestSupport.register(1001, AdSdkAdapter())
    }

    // model id -> the adapter the app makes for it, and whether it shows full screen
    private val kinds = listOf(Triple(100, SplashAdWrapper::class.java, false), Triple(200, FullScreenVideoAdapter::class.java, true), Triple(300, FullScreenVideoAdapter::class.java, true), Triple(400, RewardVideoAdImpl::class.java, true), Triple(500, FeedAd::class.java, false), Triple(600, ExpressBannerAd::class.java, false))

    @Test
    fun eachAdKindLoadsShowsAndReportsShowClickClose() {
        for ((model, adapter, fullScreen) in kinds) {
            val ad = load(1001, model)
            assertEquals("model $model", adapter, ad.javaClass)
            assertEquals("model $model", FlyweightAd.PRELOADED, ad.state)
            val heard = ShowRecorder()
            val container = show(ad, heard)
            if (fullScreen) playFullScreen() else clickAndClose(container)
            assertTrue("model $model: " + heard.errors, heard.errors.isEmpty())
            assertEquals("model $model shown", 1, heard.shown)
            assertEquals("model $model clicked", 1, heard.clicked)
            assertEquals("model $model closed", 1, heard.closed)
            if (model == 400) assertEquals("model $model rewarded", 1, heard.rewarded)
        }
    }
}
