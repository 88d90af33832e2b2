/*
 * Drives the daily bonus through one reward video on a plain host activity. It taps watch, waits
 * for the slot-2000 reward ad and closes it, then waits for the animated reward dialog. Finally it
 * checks that the task manager's zero time now holds the start of the next day.
 */
package app.dialog2

import android.app.Application
import app.dialog2.WalletTestSupport.dialogOf
import app.dialog2.WalletTestSupport.host
import app.dialog2.WalletTestSupport.idle
import app.permission.startOfDay
import app.task.TaskRewardManager
import app.time.ServerTimeSync
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the daily bonus: one reward video a day (AdRewardDialog), then the reward animation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DailyBonusTest {
    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() = WalletTestSupport.tearDown()

    @Test
    fun theVideoMarksTodayDoneAndShowsTheReward() {
        val activity = host()
        val dialog = AdRewardDialog.create(false)
        dialog.show(activity.supportFragmentManager, "bonus")
        idle(500)
        dialog.binding.watchButton.performClick()
        // Closing the ad ends the video. The expected zero time is the start of today plus
        // 86,400,000 ms, which is one day.
        WalletTestSupport.shownAd(2000).close()
        dialogOf(activity, AnimatedDialogFragment::class.java)
        // today's bonus is taken: the next one from tomorrow
        assertEquals(ServerTimeSync.elapsedMillis().startOfDay() + 86_400_000, TaskRewardManager.zeroTime)
    }
}
