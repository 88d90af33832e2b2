/*
 * Drives one native feed load end to end. The loader gets list positions 3 and 8 and two
 * listeners, and the test waits until the position listener hands back an ad. That ad's view is
 * then attached to the page and clicked by its "Ad" text. The event listener must report exactly
 * one exposure and one click, both for that same object.
 */
package ads.nativefeed

import ad.provider.PlatformTestSupport
import ad.provider.PlatformTestSupport.clickText
import ad.provider.PlatformTestSupport.page
import ad.provider.PlatformTestSupport.waitFor
import app.ads.AdEventListener
import app.ads.AdPositionListener
import app.ads.ExpressAd
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: a TopOn native feed item placed at its list position, its show and click reported with the platform info. */
// the plain Application: these tests start the platforms themselves, not the app's start-up
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeFeedAdTest {
    @Before
    fun setUp() {
        PlatformTestSupport.setUp()
    }

    @Test
    fun feedItemRendersAtItsPositionAndReportsShowAndClick() {
        var placed: Pair<Int, ExpressAd>? = null
        val shown = mutableListOf<ExpressAd?>()
        val clicked = mutableListOf<ExpressAd?>()
        val loader = NativeFeedAd(listOf(3, 8), object : AdPositionListener {
            override fun onPositionChanged(adPosition: Int, expressFeed: ExpressAd) {
                placed = adPosition to expressFeed
            }
        }, object : AdEventListener {
            override fun onAdClicked(item: ExpressAd?) {
                clicked += item
            }

            override fun onAdExposed(expressFeed: ExpressAd?) {
                shown += expressFeed
            }
        })
        loader.loadAd()
        // Loading finishes asynchronously; placed stays null until the position listener fires.
        waitFor { placed != null }
        val (position, item) = placed!!
        // The loaded item is placed at the first requested position, 3.
        assertEquals(3, position)

        page.addView(item.getAdView())
        // Runs pending work after the view is attached and before it is clicked.
        PlatformTestSupport.idle()
        clickText(item.getAdView()!!, "Ad")
        assertSame(item, shown.single())
        assertSame(item, clicked.single())
        // 1002 is the platform id under which TopOnAdsTest registers MediationInitializer.
        assertEquals(1002, item.trackInfo!!.waterFallId)
        loader.destroy()
    }
}
