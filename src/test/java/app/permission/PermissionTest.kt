package app.permission

import app.time.ServerTimeSync
import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.settings.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job: permissions: ask, remember, the rationale and the settings dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PermissionTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The settings dialog explains the permission; its positive button opens the app's system settings page. */
    @Test
    fun theSettingsDialogOpensTheAppDetailsPage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PermissionHelper.showPermissionDialog(activity, "相机")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        assertEquals("package:${app.packageName}", opened.dataString)
    }

    /** A request is remembered: the same permission isn't asked again within a day. */
    @Test
    fun aRequestIsRememberedForADay() {
        AppContextHolder.setAppContext(app)
        AppSettings.getInstance().clear()
        // the server clock as unsynced (a sync whose answer's keys are hidden sets it near 0: README)
        ServerTimeSync::class.java.getDeclaredField("serverBaseMillis").apply { isAccessible = true }.setLong(ServerTimeSync, 0L)
        assertTrue(PermissionManager.isRequestCooldownElapsed(Manifest.permission.ACCESS_FINE_LOCATION))
        PermissionManager.recordRequestTime(Manifest.permission.ACCESS_FINE_LOCATION)
        assertFalse(PermissionManager.isRequestCooldownElapsed(Manifest.permission.ACCESS_FINE_LOCATION))

        assertFalse(PermissionHelper.wasCameraPrompted())
        PermissionHelper.markCameraPrompted()
        assertTrue(PermissionHelper.wasCameraPrompted())
    }

    /** The launcher the pages register hands the user's answer to their callback. */
    @Test
    fun theLauncherHandsTheAnswerOn() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        var answer: Boolean? = null
        val launcher = controller.get().registerPermissionLauncher { answer = it }
        controller.start().resume()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        launcher.launch(Manifest.permission.CAMERA)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(true, answer)
    }
}
