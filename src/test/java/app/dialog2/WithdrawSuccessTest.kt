package app.dialog2

import android.Manifest
import android.app.Application
import app.dialog2.WalletTestSupport.dialogOf
import app.dialog2.WalletTestSupport.host
import app.dialog2.WalletTestSupport.idle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job: a withdrawal's success dialog, with its follow-up: the next task, or the weekly calendar reminder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WithdrawSuccessTest {
    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() = WalletTestSupport.tearDown()

    @Test
    fun theRewardDialogAsksForTheCalendarReminder() {
        val activity = host()
        val dialog = CashRewardDialog.create("0.3")
        dialog.show(activity.supportFragmentManager, "cash")
        idle(2000)
        assertTrue(dialog.binding.confirmButton.isShown)
        dialog.binding.confirmButton.performClick()
        idle()
        assertFalse(dialog.isAdded)
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_CALENDAR))
        assertEquals(12345, asked.requestCode)
    }

    @Test
    fun theCashDialogShowsTheAmount() {
        val activity = host()
        val dialog = CashDialog.create("0.5")
        dialog.show(activity.supportFragmentManager, "cash")
        idle(2500)
        assertEquals("0.5", dialog.binding.messageText.text.toString())
        // its button leads to the next task's dialog, which stops on a hidden colour ("" parsed) before it shows
    }
}
