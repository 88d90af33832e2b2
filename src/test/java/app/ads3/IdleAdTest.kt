/*
 * Checks the two in-page idle ads that show slot 1020 from one test platform priced 700.
 * HomeStayAdView shows its ad after 20 s on a page and keeps the screen on meanwhile.
 * AdHostFrameLayout shows its ad after 10 s once resumed. Time passes only as the main looper is
 * advanced, so the idle helper stands in for the user not touching the screen.
 */
package app.ads3

import ad.cache.FlyweightAd
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import app.ads4.AdHostFrameLayout
import app.animation2.HomeStayAdView
import ad.cache.PlatformRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job: the in-page idle ad (slot 1020) of HomeStayAdView and AdHostFrameLayout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IdleAdTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val gdt = TestPlatform(2, price = 700)

    @Before
    fun setUp() {
        AdTestSupport.reset(app)
        PlatformRegistry.registerAd(2, gdt)
        AdTestSupport.useStrategy(AdTestSupport.slot(1020, Triple(2, "g1020", "200")))
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun homeStayAdShowsAfterTwentySecondsWithoutTouch() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = HomeStayAdView(activity)
        activity.setContentView(view)
        view.changePage("home")
        // Choosing a page is what sets the window's keep-screen-on flag checked here.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)

        // At 19 s nothing has been requested; the next second crosses the 20 s mark, and the load
        // starts.
        idle(19_000)
        assertEquals(0, gdt.created.size)
        idle(1_000)
        AdTestSupport.waitFor { gdt.created.firstOrNull()?.view != null }
        // The ad's view is added straight to the HomeStayAdView itself.
        assertSame(view, gdt.created.single().view!!.parent)
    }

    @Test
    fun hostLayoutShowsTheAdAfterTenSeconds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = AdHostFrameLayout(activity)
        activity.setContentView(layout)
        // resume starts the 10 s wait measured below.
        layout.resume()

        idle(10_000)
        AdTestSupport.waitFor { gdt.created.firstOrNull()?.view != null }
        assertSame(layout, gdt.created.single().view!!.parent)

        // closing the ad starts the wait for the next one
        gdt.created.single().close()
        assertEquals(FlyweightAd.DESTROY, gdt.created.single().state)
    }
}
