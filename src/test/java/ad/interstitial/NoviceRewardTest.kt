package ad.interstitial

import android.app.Application
import app.dialog.RewardTestSupport
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.idle
import app.dialog.RewardTestSupport.shownAd
import app.dialog.RewardTestSupport.waitFor
import app.event.AdStateChange
import app.task.TaskRewardManager
import com.app.mobile.ui.core.createAdDialog
import com.app.mobile.ui.core.openByType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.api2.ServerTestSupport

/** Job: the new-user reward flow: the reward dialog plays its ad by itself, reports the task, then closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoviceRewardTest {
    @Before
    fun setUp() = RewardTestSupport.setUp()

    @After
    fun tearDown() = RewardTestSupport.tearDown()

    @Test
    fun theRewardDialogPlaysItsAdByItselfAndReportsTheTask() {
        val activity = host()
        val completed = RewardTestSupport.collect<AdStateChange>(AdStateChange::class.java.name, activity)
        // no server-assigned user type: the factory's novice dialog is the reward-ad one, not yet rewarded
        val dialog = createAdDialog() as RewardAdFragment
        dialog.show(activity.supportFragmentManager, "novice")
        idle(500)
        assertTrue(dialog.binding.rewardText.text.isNotEmpty())
        // its 3-s countdown presses the button; the ad shows 2 s after the press
        idle(3500)
        shownAd(2001).close()
        waitFor("the novice task's completion") { completed.isNotEmpty() }
        assertTrue(ServerTestSupport.called("TaskReportRequest"))
        // rewarded: after the sounds and another 3-s countdown the dialog closes by itself
        idle(6000)
        waitFor("the dialog to close") { !dialog.isAdded }
        assertEquals(1, TaskRewardManager.localTaskManager.getTaskCount(""))
    }

    @Test
    fun afterTheRewardTheFactoryOpensTheRewardedState() {
        val activity = host()
        openByType(activity)
        idle(500)
        val rewarded = activity.supportFragmentManager.fragments.filterIsInstance<RewardAdFragment>().single()
        // its reward already received: the button closes it
        rewarded.binding.rewardButton.performClick()
        idle(500)
        assertFalse(rewarded.isAdded)
    }

    @Test
    fun theCounterScreenShowsTheAmountAndCloses() {
        val activity = host()
        val counter = CounterDialogFragment()
        counter.show(activity.supportFragmentManager, "counter")
        idle(1500)
        assertTrue(counter.binding.amountView.text.isNotEmpty())
        counter.binding.dismissButton.performClick()
        idle()
        assertFalse(counter.isAdded)
        // (the splash-ad screen after it can't start: its SpinnerDialogFragment inflates through
        // getSystemService of a hidden name, "" here, which is null)
    }
}
