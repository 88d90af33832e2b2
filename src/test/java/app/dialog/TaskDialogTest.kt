package app.dialog

import android.app.Application
import android.view.View
import androidx.appcompat.app.AppCompatActivity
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
import org.robolectric.Robolectric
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
    fun theCountdownPlaysTheAdAndTheCoinsOpenTheCoinDialog() {
        // five ads watched: the hint says the withdrawal is open (its colour spans need the hidden texts)
        WalletManager.setCount(5)
        // the page has the window focus, as on a device (Robolectric gives none by itself)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().windowFocusChanged(true).get()
        val dialog = createTaskDialog("task_t") as RewardAdDialog4
        dialog.show(activity.supportFragmentManager, "task")
        idle(100)
        assertEquals("已看5/5个视频", dialog.binding.progressText.text.toString())
        // the countdown starts once the window has focus, and after 4 s asks for the reward ad itself
        waitFor("the countdown's end") { dialog.binding.countdownText.visibility == View.INVISIBLE }
        shownAd(2000).close()
        waitFor("the coin dialog") { activity.supportFragmentManager.fragments.any { it is RewardAdDialog2 } }
    }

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
