package EllaVio

import app.startup.SplashActivity2
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.report.AdEventDispatcher
import neo.android.ctscroge.tjb.App
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job: a screen's analytics events reach the reporting dispatcher once the app has started its SDKs. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsEndToEndTest {
    // the crash reporter the app starts stays the JVM's handler after a test: give the next test the one before
    private val handlerBefore = Thread.getDefaultUncaughtExceptionHandler()

    @org.junit.After
    fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(handlerBefore)

    @Test
    fun aScreensEventsReachTheDispatcher() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val received = ArrayList<AdEventDispatcher.Event>()
        AdEventDispatcher.listener = AdEventDispatcher.EventListener { received.addAll(it) }
        // the agreement accepted: the app starts its SDKs (channel, reporting...)
        app.startModules()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AdEventDispatcher.isReady())

        // the splash ad screen (the ad prompt screen stops on a hidden colour before it reports anything)
        Robolectric.buildActivity(SplashActivity2::class.java).setup()
        AdEventDispatcher.flush()

        val actions = received.map { it.action }
        // the page's name is a hidden string (""), so its events are named by their suffix
        assertTrue(actions.toString(), "_ad_trigger" in actions)
    }
}
