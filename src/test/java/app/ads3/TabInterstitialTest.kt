package app.ads3

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import ad.cache.PlatformRegistry
import neo.android.ctscroge.tjb.main.MainActivity
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the interstitial (slot 1020) on a tab switch of MainActivity: preloaded first, shown on a later switch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TabInterstitialTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aTabSwitchShowsThePreloadedInterstitial() {
        AdTestSupport.reset(app)
        val gdt = TestPlatform(2, price = 600)
        PlatformRegistry.registerAd(2, gdt)
        AdTestSupport.useStrategy(AdTestSupport.slot(1020, Triple(2, "g1020", "200")))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(3) {
            if (gdt.created.firstOrNull()?.view == null) {
                activity.onTabSelected(null)
                AdTestSupport.waitFor { gdt.created.firstOrNull()?.let { it.view != null || it.state == 2 } == true }
            }
        }
        // once shown, the app preloads the next interstitial (a second ad of the platform)
        assertSame(activity.binding.rootView, gdt.created.first().view!!.parent)
    }
}
