package nativead

import ad.cache.AdRequestParams
import ad.cache.FlyweightAd
import ad.provider.GdtAdProvider
import ad.provider.GdtNativeUnifiedAd
import ad.provider.PlatformTestSupport
import ad.provider.PlatformTestSupport.clickText
import ad.provider.PlatformTestSupport.show
import ad.provider.PlatformTestSupport.waitFor
import ad.provider.ShowRecorder
import app.cluster.AppContextHolder
import app.config.PlatformConfig
import org.json.JSONObject
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: a GDT self-render (unified native) ad drawn by the template the settings name (NativeAdFactory). */
// the plain Application: these tests start the platforms themselves, not the app's start-up
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeUnifiedAdTest {
    @Before
    fun setUp() {
        PlatformTestSupport.setUp()
    }

    @Test
    fun templateDrawsTheAdAndTheSdkCountsShowAndClick() {
        // the template config: {customModel: class} (its key is a hidden string, "" here)
        AppContextHolder.AppSettings.customModelJson = JSONObject().put("", NativeAdTemplate::class.java.name).toString()
        val ad = GdtAdProvider().loadFeedAd(AdRequestParams(1050, PlatformConfig(2, "app2"), "native1", 500, null, 0, 0))
        assertTrue(ad is GdtNativeUnifiedAd)
        ad.startLoad()
        waitFor { ad.state == FlyweightAd.PRELOADED }

        val heard = ShowRecorder()
        val container = show(ad, heard)
        assertTrue(container.getChildAt(0) != null)
        clickText(container, "Ad")
        assertEquals(1, heard.shown)
        assertEquals(1, heard.clicked)
    }
}
