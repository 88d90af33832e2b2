/*
 * Drives MainActivity's permission-result callback directly with request code 111 and a
 * notification-permission answer, then reads the started-service queue of the Robolectric
 * application shadow. A grant must put ForegroundService first in that queue; a denial must start
 * nothing. setUp resets the shared settings before each test, so the activity starts from the same
 * stored state.
 */
package app.service

import app.permission.AppContextHolder
import app.settings.AppSettings
import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import neo.android.ctscroge.tjb.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Job: the foreground notification service, started by the main screen once notifications are granted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ForegroundServiceTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    // fresh settings: the cached config's hidden key "" may hold another test's setting (README: Hidden strings)
    @org.junit.Before
    fun setUp() {
        AppContextHolder.setAppContext(app)
        AppSettings.clear()
    }

    @Test
    fun grantingNotificationsStartsTheForegroundService() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // Calls the result callback directly, with no permission prompt shown, and passes the
        // grant as the only answer.
        activity.onRequestPermissionsResult(111, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val started = shadowOf(app).nextStartedService
        assertEquals(ForegroundService::class.java.name, started.component?.className)
    }

    @Test
    fun refusingNotificationsStartsNothing() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // Drains every service the activity's creation may have queued, so the null check below
        // sees only what the denied answer starts.
        while (shadowOf(app).nextStartedService != null) Unit
        activity.onRequestPermissionsResult(111, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(null, shadowOf(app).nextStartedService)
    }
}
