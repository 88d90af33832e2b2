/*
 * Checks waterfall fallback when a platform answers with an error. Slot 1022 lists platform 2 (no
 * fill, price 3000) and platform 5 (price 800); slot 1023 lists only platform 2. The load helper
 * returns the failure flag together with the loaded ad, polling the main looper until one of them
 * is set.
 */
package app.ads3

import ad.cache.AdFlyweight
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import ad.cache.PlatformRegistry
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** No fill: a platform answering with an error leaves the slot to the others; with none filled the slot fails. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoFillTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun load(slotId: Int): Pair<Boolean, AdFlyweight?> {
        var failed = false
        var result: AdFlyweight? = null
        AdSlotManager.instance.loadAd(slotId, callback = object : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                result = adFlyweight
            }

            override fun onAdFailed() {
                failed = true
            }
        }, scope = GlobalScope)
        AdTestSupport.waitFor { failed || result != null }
        return failed to result
    }

    @Test
    fun slotFallsBackToThePlatformThatFilled() {
        AdTestSupport.reset(app)
        val gdt = TestPlatform(2, price = 3000, noFill = true)
        val kuaishou = TestPlatform(5, price = 800)
        PlatformRegistry.registerAd(2, gdt)
        PlatformRegistry.registerAd(5, kuaishou)
        AdTestSupport.useStrategy(
            AdTestSupport.slot(1022, Triple(2, "g1022", "300"), Triple(5, "k1022", "300")),
            AdTestSupport.slot(1023, Triple(2, "g1023", "300"))
        )

        val (failed, ad) = load(1022)
        assertEquals(false, failed)
        // Platform 2's higher price does not count because it never filled, so the single ad from
        // platform 5 wins.
        assertSame(kuaishou.created.single(), ad)

        val (allFailed, none) = load(1023)
        // With its only platform failing, slot 1023 calls onAdFailed and hands back no ad.
        assertEquals(true, allFailed)
        assertNull(none)
    }
}
