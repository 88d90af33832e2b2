/*
 * Turns the notification switch off through one SettingsViewModel, then reads it back through a
 * fresh model and through SettingsStore. The value must therefore come from the persisted
 * settings, not from the first model's own state.
 */
package app.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.permission.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the settings switches (bullet screens, notifications, vibration), kept across screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsStoreTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aSwitchTurnedOffStaysOffForTheNextScreen() {
        AppContextHolder.setAppContext(app)
        // Cleared first so the switch starts at its default, which the first assertion expects to
        // be on.
        AppSettings.getInstance().clear()
        val first = SettingsViewModel(app)
        assertTrue(first.notificationFlow.value)
        assertEquals("1.0.7.3", first.version.value)

        first.setNotification(false)
        val next = SettingsViewModel(app)
        assertFalse(next.notificationFlow.value)
        assertFalse(SettingsStore.isNotificationOn())
    }
}
