/*
 * Robolectric tests for the home-screen image widget. Each test first calls useWidgetConfig so the
 * app context and the widget config are in place before any widget code runs. It then works
 * through the shadow AppWidgetManager. The first test creates a widget, checks that its rendered
 * view holds an image, and checks that a click on the container starts the TRAIN action. The
 * second enables pin support, requests a pin with the config's widget section, adds the widget,
 * and advances the clock before reading a flag from AppSettings.
 */
package app.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.base.AppConfig
import app.base.RemoteConfigFixture
import app.base.RemoteConfigFixture.k
import app.permission.AppContextHolder
import app.settings.AppSettings
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Job: the home-screen image widget of the remote config and its pin request. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImageWidgetTest {
    /**
     * A getter, so each access reads the application Robolectric set up for the current test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * The app context holder is set before the config is installed, and the closing check proves
     * the widget section was parsed.
     */
    private fun useWidgetConfig() {
        AppContextHolder.setAppContext(app)
        // the app enabled; the widget section: switched on, a click limit of 2, target "train" opened by its own
        // action (mode "")
        RemoteConfigFixture.use(JSONObject().put(k("hQ==;V&\\BY]0kQ==;V&\\"), true).put(k("lA==;V&\\V7W1j+c="), JSONObject()
            .put(k("jQ==;V&\\V;ysnA==;V&\\"), 1).put(k("iw==;V&\\RIY=vg==;V&\\"), "")
            .put(k("iA==;V&\\Qoc=sw=="), 2).put(k("ig==;V&\\V+uDbA==;V&\\"), "train")
            .put(k("ig==;V&\\Q7eFsQ==;V&\\"), "")))
        // This reads back through AppConfig.getConfig(), so a missing config or widget section
        // fails here as null against 1, not later in the widget checks.
        assertEquals(1, AppConfig.getConfig()?.widgetConfig?.sw)
    }

    @Test
    fun anAddedWidgetShowsTheDefaultImageAndOpensTheApp() {
        useWidgetConfig()
        val manager = AppWidgetManager.getInstance(app)
        // createWidget binds a new id to ImageWidgetProvider with that layout and returns the id.
        val id = shadowOf(manager).createWidget(ImageWidgetProvider::class.java, neo.android.ctscroge.tjb.R.layout.widget_layout)
        // Runs the main-looper work queued while the widget was added, before its view is read.
        shadowOf(Looper.getMainLooper()).idle()
        val view = shadowOf(manager).getViewFor(id)
        // A non-null drawable shows the update set an image into widget_image.
        assertNotNull(view.findViewById<android.widget.ImageView>(neo.android.ctscroge.tjb.R.id.widget_image)!!.drawable)

        // The click fires the container's pending intent, and nextStartedActivity pops the
        // activity it started.
        view.findViewById<android.view.View>(neo.android.ctscroge.tjb.R.id.widget_container)!!.performClick()
        val opened = shadowOf(app).nextStartedActivity
        // The action is built from the package name, e.g. a package "p" gives "p.action.TRAIN".
        assertEquals("${app.packageName}.action.TRAIN", opened.action)
    }

    @Test
    fun thePinRequestNotesAWidgetAddedWithinTwentySeconds() {
        useWidgetConfig()
        val manager = AppWidgetManager.getInstance(app)
        // Without this, the shadow manager reports pinning as unsupported.
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        WidgetPinner.requestPin(app, AppConfig.getConfig()?.widgetConfig)
        // the user accepts: the launcher adds the widget
        shadowOf(manager).createWidget(ImageWidgetProvider::class.java, neo.android.ctscroge.tjb.R.layout.widget_layout)
        // Moving the clock 21 s runs every task delayed up to that point, past the twenty-second
        // window in the test's name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        // the pinned flag (its key is hidden, "")
        assertTrue(AppSettings.getInstance().getBoolean("", false))
    }
}
