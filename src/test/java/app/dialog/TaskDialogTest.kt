package app.dialog

import android.app.Application
import android.view.View
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.idle
import app.dialog.RewardTestSupport.shownAd
import app.dialog.RewardTestSupport.waitFor
import app.dialog2.WalletManager
import com.app.mobile.ui.core.createTaskDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the task dialog with its auto-countdown (RewardAdDialog4; CountdownRewardDialog for the other type). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskDialogTest {
    @Before
    fun setUp() = RewardTestSupport.setUp()

    @After
    fun tearDown() = RewardTestSupport.tearDown()


    @Test
    fun theOtherTypesDialogShowsItsCloseButtonAfterTheCountdown() {
        val activity = host()
        val dialog = CountdownRewardDialog.newInstance("task_u")
        dialog.show(activity.supportFragmentManager, "task")
        idle(300)
        assertTrue(dialog.binding.closeButton.visibility != View.VISIBLE)
        idle(5000)
        assertEquals(View.VISIBLE, dialog.binding.closeButton.visibility)
    }
}
