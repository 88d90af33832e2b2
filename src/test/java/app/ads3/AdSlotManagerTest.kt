/*
 * Loads slot 1020, whose waterfall lists two test platforms: id 2 priced 500 and id 5 priced 1500.
 * It checks which ad wins, that it is reused, and that it expires; a third case asks the ad cache
 * directly for a platform with no registered loader. The load helper turns the callback into a
 * return value by polling the main looper until either callback sets done. It returns null when
 * the load fails. Each test starts from AdTestSupport.reset, so the cache and strategy do not
 * carry over between tests.
 */
package app.ads3

import ad.cache.AdCache
import ad.cache.AdFlyweight
import ad.cache.AdLoadError
import ad.cache.AdLoadListener
import ad.cache.DataItem
import ad.cache.FlyweightAd
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.ads.platform.PlatformRegistry as PlatformConfigs
import ad.cache.PlatformRegistry
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job: load an ad slot (waterfall loaded in parallel, best price) through the ad cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdSlotManagerTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val gdt = TestPlatform(2, price = 500)
    private val kuaishou = TestPlatform(5, price = 1500)

    @Before
    fun setUp() {
        AdTestSupport.reset(app)
        PlatformRegistry.registerAd(2, gdt)
        PlatformRegistry.registerAd(5, kuaishou)
        AdTestSupport.useStrategy(AdTestSupport.slot(1020, Triple(2, "g1020", "200"), Triple(5, "k1020", "200")))
    }

    private fun load(slotId: Int): AdFlyweight? {
        var result: AdFlyweight? = null
        var done = false
        AdSlotManager.getInstance().loadAd(slotId, callback = object : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                result = adFlyweight
                done = true
            }

            override fun onAdFailed() {
                done = true
            }
        }, scope = GlobalScope)
        AdTestSupport.waitFor { done }
        return result
    }

    @Test
    fun bestPricedAdWinsAndLoadedAdsAreReused() {
        val ad = load(1020)
        // Both platforms load in parallel, and 1500 beats 500, so the ad made by platform 5 is the
        // one returned.
        assertSame(kuaishou.created.single(), ad)
        assertEquals(1500, ad!!.price)
        assertTrue(AdSlotManager.instance.hasAdForSize(1020, 0, 0))

        // both stay cached as loaded: the next request creates nothing new
        assertSame(ad, load(1020))
        // Still one ad per platform, so the second load was served from the cache.
        assertEquals(1, gdt.created.size)
        assertEquals(1, kuaishou.created.size)
    }

    @Test
    fun cachedAdsExpireAfterFiftyMinutes() {
        val first = load(1020)
        // Advancing the main looper's clock by 50 minutes lets the expiry run: the first ad ends
        // in DESTROY, and the next load makes a fresh one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(50))
        val second = load(1020)
        assertNotSame(first, second)
        assertEquals(FlyweightAd.DESTROY, (first as FlyweightAd).state)
        assertEquals(2, kuaishou.created.size)
    }

    @Test
    fun aPlatformWithoutLoaderIsCachedAsFailure() {
        // The platform looked up as 1003 has no loader among those setUp registers (only 2 and 5).
        val item = DataItem(1020, PlatformConfigs.getPlatform(1003), "none", "200")
        val results = mutableListOf<AdFlyweight?>()
        val listener = object : AdLoadListener {
            override fun onAdLoaded(adFlyweight: AdFlyweight?) {
                results.add(adFlyweight)
            }
        }
        AdCache.instance.showAd(item, listener, 0, 0)
        AdCache.instance.showAd(item, listener, 0, 0)
        assertTrue(results[0] is AdLoadError)
        // The second request gets back the very same error object, so the failure is cached rather
        // than tried again.
        assertSame(results[0], results[1])
    }
}
