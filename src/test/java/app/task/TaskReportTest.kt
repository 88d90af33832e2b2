/*
 * Runs TaskRewardManager.reportTask against the local test server and collects the messages posted
 * on the bus, by class name. For a logged-in user it expects a ServerTaskCompletedMessage and an
 * AdStateChange; when setUp runs with logIn = false, it expects only a completion with code 401.
 * The success case also checks the local task count and the coins the server stored for the user's
 * openid. The last test checks the coin-to-money rate without any server.
 */
package app.task

import android.app.Application
import app.dialog.RewardTestSupport
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.waitFor
import app.event.AdStateChange
import app.task.reward.ServerTaskCompletedMessage
import app.task.reward.ServerTaskParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer

/** Job: report a finished task (an ad watched) to the server; the coins it answers come back on the bus. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskReportTest {
    @After
    fun tearDown() = RewardTestSupport.tearDown()

    @Test
    fun theServersCoinsComeBackAsTheTasksCompletion() {
        RewardTestSupport.setUp()
        val activity = host()
        val completed = RewardTestSupport.collect<ServerTaskCompletedMessage>(ServerTaskCompletedMessage::class.java.name, activity)
        val changes = RewardTestSupport.collect<AdStateChange>(AdStateChange::class.java.name, activity)

        TaskRewardManager.reportTask("task_r", ServerTaskParams("uuid-1", 2000, 2, "ad2000", 2000L, 0L))
        waitFor("the server's answer") { completed.isNotEmpty() && changes.isNotEmpty() }
        // the server grants a tenth of the ad's price
        assertEquals(ServerTaskCompletedMessage(200, "task_r", 200), completed.single())
        assertEquals(AdStateChange("task_r", 200), changes.single())
        // One successful report leaves the task's local count at 1.
        assertEquals(1, TaskRewardManager.localTaskManager.getTaskCount("task_r"))
        assertEquals(200L, LocalServer.user(app.account.UserManager.getUserInfo()!!.openid)!!.coins)
    }

    @Test
    fun aRefusedReportCompletesNothing() {
        RewardTestSupport.setUp(logIn = false)
        val activity = host()
        val completed = RewardTestSupport.collect<ServerTaskCompletedMessage>(ServerTaskCompletedMessage::class.java.name, activity)
        val changes = RewardTestSupport.collect<AdStateChange>(AdStateChange::class.java.name, activity)

        TaskRewardManager.reportTask("task_x", ServerTaskParams("uuid-2", 2000, 2, "ad2000", 2000L, 0L))
        waitFor("the server's answer") { completed.isNotEmpty() }
        assertEquals(401, completed.single().code)
        // Waits a further 500 ms after the refusal, so that a late AdStateChange would have
        // arrived before the empty check.
        RewardTestSupport.idle(500)
        assertTrue(changes.isEmpty())
    }

    @Test
    fun coinsShowAsMoneyAtTheLocalRate() {
        // At the rate of 10000 coins per unit, 5000 coins show as 0.5 and 15000 coins show as 1.5.
        assertEquals(0.5f, TaskRewardManager.calculate(5000f))
        assertEquals(1.5f, app.dialog.PriceCalculator.calculate(TaskRewardManager, 15000))
        assertEquals(10000f, TaskRewardManager.localTaskManager.rate)
    }
}
