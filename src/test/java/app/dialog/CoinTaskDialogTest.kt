package app.dialog

import android.app.Application
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.idle
import app.dialog.RewardTestSupport.shownAd
import app.dialog.RewardTestSupport.waitFor
import app.event.AdStateChange
import app.task.RewardMessage
import app.task.TaskRewardManager
import com.app.mobile.ui.core.createCoinTaskDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.api2.ServerTestSupport

/** Job: watch a reward video to earn a task's coins (the coin-task dialogs the factory opens). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoinTaskDialogTest {
    @Before
    fun setUp() = RewardTestSupport.setUp()

    @After
    fun tearDown() = RewardTestSupport.tearDown()

    @Test
    fun watchingTheVideoReportsTheTaskAndShowsItsCoins() {
        val activity = host()
        val completed = RewardTestSupport.collect<AdStateChange>(AdStateChange::class.java.name, activity)
        val rewards = RewardTestSupport.collect<RewardMessage>(RewardMessage::class.java.name, activity)
        // the server-assigned user type is none here: the factory gives the hand-and-wave coin dialog
        val dialog = createCoinTaskDialog(300, "task_a") as RewardAdDialog2
        dialog.show(activity.supportFragmentManager, "coin")
        idle(1500)
        // (its starting coins can't be checked: coinNum and taskPosition are put under the same hidden key "")
        dialog.binding.rewardButton.performClick()
        shownAd(2000).close() // the video played to its end
        waitFor("the task's completion") { completed.any { it.type == "task_a" } }
        assertTrue(ServerTestSupport.called("TaskReportRequest"))
        val coins = completed.first { it.type == "task_a" }.coins
        idle(1500)
        assertEquals(TaskRewardManager.calculate(coins.toFloat()).toString(), dialog.binding.coinText.text.toString())

        dialog.binding.closeButton.performClick()
        waitFor("the dialog to close") { !dialog.isAdded }
        waitFor("the reward message") { rewards.isNotEmpty() }
        assertEquals(coins, rewards.single().coinNum)
    }

    @Test
    fun theClaimDialogReportsTheTaskAndItsButtonThenCloses() {
        val activity = host()
        val completed = RewardTestSupport.collect<AdStateChange>(AdStateChange::class.java.name, activity)
        val dialog = RewardAdDialog5.newInstance(300, "task_c")
        dialog.show(activity.supportFragmentManager, "coin")
        idle(1500)
        dialog.binding.rewardButton.performClick()
        shownAd(2000).close()
        waitFor("the task's completion") { completed.any { it.type == "task_c" } }
        assertEquals(1, TaskRewardManager.localTaskManager.getTaskCount("task_c"))
        // (the coins it adds to can't be checked: coinNum and taskPosition are put under the same hidden key "")
        idle(1500)
        assertTrue(dialog.isAdded)
        dialog.binding.rewardButton.performClick() // claimed: the button now closes it
        waitFor("the dialog to close") { !dialog.isAdded }
    }
}
