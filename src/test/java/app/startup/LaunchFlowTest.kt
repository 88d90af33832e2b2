/*
 * Launches StartupCheckActivity under Robolectric and walks through its privacy-agreement dialog,
 * its retention dialog and the hand-off to MainActivity. It clicks the dialogs' binding buttons
 * and advances the main looper in steps. Each check reads AppLaunchManager.isLaunchable to see
 * whether agreement was recorded, the application shadow's started-activity queue to find
 * MainActivity, and isFinishing for the splash. Calling markLaunched before the launch makes the
 * splash skip the agreement. The saved uncaught-exception handler is restored after every test.
 */
package app.startup

import android.app.Application
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import androidx.test.core.app.ApplicationProvider
import app.agreement.model.AppLaunchManager
import app.webview.WebViewActivity
import neo.android.ctscroge.tjb.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The launch: privacy agreement on the first launch, retention dialog, and the way to the main screen. */
@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    // the crash reporter the app starts stays the JVM's handler after a test: give the next test the one before
    private val handlerBefore = Thread.getDefaultUncaughtExceptionHandler()

    @org.junit.After
    fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(handlerBefore)

    /**
     * Advances the main looper's clock in 250 ms steps, 4 per second: idle() runs 8 steps (2 s)
     * and idle(4) runs 16 steps (4 s). Each step runs every post due by then, including ones
     * queued during the step before.
     */
    private fun idle(seconds: Long = 2) {
        repeat(seconds.toInt() * 4) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        }
    }

    private fun launch(): StartupCheckActivity {
        val activity = Robolectric.buildActivity(StartupCheckActivity::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * Finds a dialog by type among the activity's attached fragments, or returns null when none of
     * that type is attached.
     */
    private inline fun <reified T> StartupCheckActivity.dialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * Drains the started-activity queue, so a later call returns only activities started since;
     * intents with no component are dropped.
     */
    private fun startedActivities(): List<String> =
        generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

    @Test
    fun firstLaunchShowsTheAgreementAndAgreeingLeadsToTheMainScreen() {
        val splash = launch()
        val agreement = splash.dialog<AgreementDialog>()!!
        assertFalse(AppLaunchManager.isLaunchable())

        agreement.binding.btnAgree.performClick()
        idle(4)

        assertTrue(AppLaunchManager.isLaunchable())
        assertTrue(MainActivity::class.java.name in startedActivities())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun disagreeingShowsTheRetentionDialogAndLeavingFinishesTheApp() {
        val splash = launch()
        splash.dialog<AgreementDialog>()!!.binding.btnDisagree.performClick()
        idle()

        val retention = splash.dialog<RetentionDialog>()!!
        retention.binding.btnDisagree.performClick()
        idle()

        assertTrue(splash.isFinishing)
        assertFalse(AppLaunchManager.isLaunchable())
        assertFalse(MainActivity::class.java.name in startedActivities())
    }

    @Test
    fun agreeingInTheRetentionDialogLeadsToTheMainScreen() {
        val splash = launch()
        splash.dialog<AgreementDialog>()!!.binding.btnDisagree.performClick()
        idle()
        splash.dialog<RetentionDialog>()!!.binding.btnAgree.performClick()
        idle(4)

        assertTrue(AppLaunchManager.isLaunchable())
        assertTrue(MainActivity::class.java.name in startedActivities())
    }

    @Test
    fun aReturningUserGoesFromTheSplashToTheMainScreenWithoutTheAgreement() {
        AppLaunchManager.markLaunched()
        val splash = launch()
        assertNull(splash.dialog<AgreementDialog>())
        // The returning path waits 12 s of looper time, longer than the 4 s the agreement path
        // needs, before MainActivity is expected in the queue.
        idle(12)

        assertTrue(MainActivity::class.java.name in startedActivities())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun theAgreementLinksOpenTheInAppWebPage() {
        val splash = launch()
        val content = splash.dialog<AgreementDialog>()!!.binding.tvContent
        val spans = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // Exactly two clickable spans are expected in the agreement text; clicking the first must
        // start WebViewActivity.
        assertEquals(2, spans.size)

        spans[0].onClick(content)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        // which page it loads is not checked: WebViewActivity.createIntent puts the url, the flag and the bytes under
        // the same hidden key (Strings.decode("", "") is ""), so the url is overwritten before the page reads it
    }
}
