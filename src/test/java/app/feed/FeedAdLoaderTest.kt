/*
 * Tests FeedAdLoader against the ad platforms that PlatformTestSupport sets up. A loader asked for
 * list position 2 reports through AdPositionListener which position received which ExpressAd. It
 * reports the ad's exposure and click through AdEventListener. The ad view must be attached to
 * PlatformTestSupport.page and idled before the exposure is reported; then the "Ad" text inside it
 * is clicked. destroy is called only after every assertion.
 */
package app.feed

import ad.provider.PlatformTestSupport
import ad.provider.PlatformTestSupport.clickText
import ad.provider.PlatformTestSupport.page
import ad.provider.PlatformTestSupport.waitFor
import app.ads.AdEventListener
import app.ads.AdPositionListener
import app.ads.ExpressAd
import com.bytedance.sdk.openadsdk.TTFeedAd
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: CSJ/GroMore express feed ads rendered for list positions, their show and click reported. */
// the plain Application: these tests start the platforms themselves, not the app's start-up
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedAdLoaderTest {
    @Before
    fun setUp() {
        PlatformTestSupport.setUp()
    }

    @Test
    fun feedAdRendersForItsPositionAndReportsShowAndClick() {
        // Nullable so that waitFor can tell when the position callback has arrived.
        var placed: Pair<Int, ExpressAd>? = null
        val shown = mutableListOf<ExpressAd?>()
        val clicked = mutableListOf<ExpressAd?>()
        // listOf(2) gives the list positions the loader fills.
        val loader = FeedAdLoader(listOf(2), object : AdPositionListener {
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
        // loadAd finishes asynchronously, so the test polls until the position callback sets
        // placed.
        waitFor { placed != null }
        val (position, item) = placed!!
        assertEquals(2, position)
        // The ExpressAd wraps the SDK's TTFeedAd object.
        assertTrue(item.getData() is TTFeedAd)

        // Attaching the view to the page and idling lets it be shown, and showing it triggers the
        // exposure callback.
        page.addView(item.getAdView())
        PlatformTestSupport.idle()
        clickText(item.getAdView()!!, "Ad")
        // single() also proves that the exposure and the click each came exactly once, and for the
        // same object that was placed.
        assertSame(item, shown.single())
        assertSame(item, clicked.single())
        loader.destroy()
    }
}
