/*
 * Runs SplashActivity2 under Robolectric with a TestPlatform registered as platform 2 and a
 * strategy holding only slot 1012. splashWithItsAd registers both before the activity is built,
 * because the activity asks for its ad during setup. Each test then closes the ad or fails its
 * show, and idles the main looper so the screens that follow get started.
 */
package app.ads3

import DalneVio.AdPromptActivity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import ad.cache.PlatformRegistry
import app.api.ApiError7005
import app.startup.SplashActivity2
import neo.android.ctscroge.tjb.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job: the splash ad (slot 1012) of SplashActivity2, then the main screen and the ad prompt. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashAdTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** SplashActivity2 started as the app starts it, once its splash ad (GDT, 1012) has loaded and shows. */
    private fun splashWithItsAd(): Pair<SplashActivity2, TestAd> {
        AdTestSupport.initReporting(app)
        AdTestSupport.reset(app)
        val gdt = TestPlatform(2, price = 1200)
        PlatformRegistry.registerAd(2, gdt)
        AdTestSupport.useStrategy(AdTestSupport.slot(1012, Triple(2, "g1012", "100")))

        val activity = Robolectric.buildActivity(SplashActivity2::class.java).setup().get()
        // Polls until the platform's first created ad has a view, which means it has loaded and
        // rendered.
        AdTestSupport.waitFor { gdt.created.firstOrNull()?.view != null }
        // single() also checks that the splash created exactly one ad.
        return activity to gdt.created.single()
    }

    @Test
    fun splashAdShowsThenMainScreenAndPrompt() {
        val (activity, ad) = splashWithItsAd()
        assertSame(activity.binding.adContainer, ad.view!!.parent)
        // The progress bar has to be full by the time the ad is on screen.
        assertEquals(100, activity.binding.progressBar.progress)

        ad.close()
        // Robolectric hands the started activities back latest first: reversed, the order the app starts them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // generateSequence stops at the first null, so this drains every recorded start.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.className }.toList().reversed()
        assertEquals(listOf(MainActivity::class.java.name, AdPromptActivity::class.java.name), started)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSplashAdThatFailsToShowStillLeadsOn() {
        val (activity, ad) = splashWithItsAd()
        // A failed show must lead on just as a close does.
        ad.onShowFailed(ApiError7005())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Started screens come back latest first, so last() is the first screen the splash
        // started.
        assertEquals(MainActivity::class.java.name, generateSequence { shadowOf(app).nextStartedActivity }.last().component?.className)
        assertTrue(activity.isFinishing)
    }
}
