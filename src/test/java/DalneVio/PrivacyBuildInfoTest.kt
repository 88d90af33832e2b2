package DalneVio

import app.settings.AppSettings
import android.app.Application
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.channel.ChannelManager
import app.permission.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job: the about page's hidden build info, shown when the app icon is tapped more than seven times. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PrivacyBuildInfoTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun tappingTheIconMoreThanSevenTimesShowsTheChannel() {
        AppContextHolder.setAppContext(app)
        ChannelManager.appContext = app
        // fresh settings: the cached config's hidden key "" may hold another test's setting (README: Hidden strings)
        AppSettings.clear()
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        repeat(8) { activity.binding.appIcon.performClick() }
        assertEquals(null, ShadowDialog.getLatestDialog())
        activity.binding.appIcon.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val message = dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.startsWith("tjzkjpcx"))
    }
}
