package app.ads.baidu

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

/** Job: every Baidu ad kind loads through the app's adapter (AdCache -> BaiduAdProvider) and shows through the SDK stand-in. */
// the plain Application: these tests start the platforms themselves, not the app's start-up
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaiduAdsTest {
    @Before
    fun setUp() {
        PlatformTestSupport.setUp()
        PlatformTestSupport.register(3, BaiduAdProvider())
    }

    // model id -> the adapter the app makes for it, and whether it shows full screen
    private val kinds = listOf(Triple(100, SplashAdapter::class.java, false), Triple(200, ExpressInterstitialAdapter::class.java, true), Triple(300, BaiduFullScreenVideoAd::class.java, true), Triple(400, RewardVideoAdapter::class.java, true), Triple(500, BaiduExpressAd::class.java, false), Triple(600, BaiduExpressAd::class.java, false))

    @Test
    fun eachAdKindLoadsShowsAndReportsShowClickClose() {
        for ((model, adapter, fullScreen) in kinds) {
            val ad = load(3, model)
            assertEquals("model $model", adapter, ad.javaClass)
            assertEquals("model $model", FlyweightAd.PRELOADED, ad.state)
            val heard = ShowRecorder()
            val container = show(ad, heard)
            if (fullScreen) playFullScreen() else clickAndClose(container)
            assertTrue("model $model: " + heard.errors, heard.errors.isEmpty())
            assertEquals("model $model shown", 1, heard.shown)
            assertEquals("model $model clicked", 1, heard.clicked)
            assertEquals("model $model closed", if (model >= 500) 0 else 1, heard.closed) // express ads have no close
            if (model == 400) {
                assertEquals("model $model rewarded", 1, heard.rewarded)
                // a reward the SDK reports as not verified grants nothing more
                (ad as RewardVideoAdapter).onRewardVerify(false)
                assertEquals("model $model not verified", 1, heard.rewarded)
            }
        }
    }
}
