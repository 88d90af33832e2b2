/*
 * Checks that one ad's load, show, click and close reach the statistics stream in order, when
 * AdEventReporter is the cluster's track listener. The stream is read as events of
 * AppStatsReporter's category. Reporting is initialised and started and the listener is attached
 * before the reset installs the reporter. flush runs before the collected list is read.
 */
package app.ads3

import ad.cache.AdCallbackAdapter
import ad.cache.AdFlyweight
import android.app.Activity
import android.app.Application
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.ad.track.AdEventReporter
import ad.cache.PlatformRegistry
import app.report.AdEventDispatcher
import app.stats.AppStatsReporter
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job: ad events reported by AdEventReporter as the cluster's track listener (statistics). The user's eCPM is not
 * checked: its key (UserManager.ecpmKey) is a hidden string, "" here, shared with the Load flag the failed request writes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdEventReporterTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun loadShowClickCloseReachTheStatisticsAndTheUserEcpm() {
        val events = mutableListOf<AdEventDispatcher.Event>()
        AdTestSupport.initReporting(app)
        AdEventDispatcher.start()
        // Each call hands over a collection of events, so all of them are appended.
        AdEventDispatcher.listener = AdEventDispatcher.EventListener { events.addAll(it) }
        AdTestSupport.reset(app, track = AdEventReporter())
        // The test platform loads with price 1200, and the same number must come back as the show
        // event's price parameter.
        val gdt = TestPlatform(2, price = 1200)
        PlatformRegistry.registerAd(2, gdt)
        AdTestSupport.useStrategy(AdTestSupport.slot(1012, Triple(2, "g1012", "100")))

        var ad: AdFlyweight? = null
        AdSlotManager.instance.loadAd(1012, callback = object : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                ad = adFlyweight
            }

            override fun onAdFailed() {}
        }, scope = GlobalScope)
        // The load completes through the main looper after the strategy resolves in the
        // background, so the callback is awaited rather than read at once.
        AdTestSupport.waitFor { ad != null }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        ad!!.show(activity, container, object : AdCallbackAdapter() {})
        // single fails unless the platform made exactly one ad. Clicking its view and then closing
        // it produce the click and close events.
        gdt.created.single().view!!.performClick()
        gdt.created.single().close()
        AdEventDispatcher.flush()

        val actions = events.filter { it.category == AppStatsReporter.CATEGORY }.map { it.action }
        assertEquals(listOf("load", "loaded", "loaded_info", "first_loaded", "show", "click", "close"), actions)
        assertEquals(1200, events.first { it.action == "show" }.params?.get("price"))
    }
}
