package DalneVio

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.permission.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Job: the ad prompt page after the splash and its four answers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdPromptActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun neededOpensTheAppSettingsAndClosesThePrompt() {
        AppContextHolder.setAppContext(app)
        val activity = Robolectric.buildActivity(AdPromptActivity::class.java).setup().get()
        activity.binding.requiredButton.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notNeededJustClosesThePrompt() {
        AppContextHolder.setAppContext(app)
        val activity = Robolectric.buildActivity(AdPromptActivity::class.java).setup().get()
        activity.binding.notRequiredButton.performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
