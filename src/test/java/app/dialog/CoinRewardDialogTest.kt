/*
 * Reports a task to the local server, refetches user info until the server's coin count shows,
 * then opens CoinRewardDialog for 500 coins. It checks the rolled-up number and the balance line,
 * and that closing posts one RewardMessage carrying the same coins. The collectors are registered
 * first, since they only see messages posted after they start.
 */
package app.dialog

import android.app.Application
import app.account.UserManager
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.idle
import app.dialog.RewardTestSupport.waitFor
import app.task.RewardMessage
import app.task.TaskRewardManager
import app.task.reward.ServerTaskCompletedMessage
import app.task.reward.ServerTaskParams
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the coin-reward popup: the coins roll up, the balance (the server's coins in user info) shows, closing tells the wallet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoinRewardDialogTest {
    @Before
    fun setUp() = RewardTestSupport.setUp()

    @After
    fun tearDown() = RewardTestSupport.tearDown()

    @Test
    fun theCoinsRollUpAndClosingPostsTheReward() {
        val activity = host()
        val rewards = RewardTestSupport.collect<RewardMessage>(RewardMessage::class.java.name, activity)
        val completed = RewardTestSupport.collect<ServerTaskCompletedMessage>(ServerTaskCompletedMessage::class.java.name, activity)
        TaskRewardManager.reportTask("task_r", ServerTaskParams("uuid-1", 2000, 2, "ad2000", 2000L, 0L))
        waitFor("the task's coins") { completed.isNotEmpty() }
        UserManager.fetchUserInfo(GlobalScope)
        // The dialog's balance line comes from this user info, so the fetch must finish before the
        // dialog is shown.
        waitFor("the user info") { UserManager.getUserInfo()?.taskGold == 200 }
        val dialog = CoinRewardDialog.newInstance(500)
        dialog.show(activity.supportFragmentManager, "coins")
        // 1500 ms of main-looper time lets the roll-up reach its final value, which shows in float
        // form as "500.0".
        idle(1500)
        assertEquals("500.0", dialog.binding.coinNumView.text.toString())
        // Only the start is compared, because the line goes on after the balance.
        assertTrue(dialog.binding.rewardText.text.toString().startsWith("我的金币：200 "))
        dialog.binding.closeButton.performClick()
        waitFor("the reward message") { rewards.isNotEmpty() }
        // single() also fails if closing posted the reward more than once.
        assertEquals(500, rewards.single().coinNum)
    }
}
