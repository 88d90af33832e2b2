package app.dialog

import android.app.Application
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.idle
import app.dialog.RewardTestSupport.waitFor
import app.task.RewardMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the coin-reward popup: the coins roll up, the balance shows, closing tells the wallet. */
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
        val dialog = CoinRewardDialog.newInstance(500)
        dialog.show(activity.supportFragmentManager, "coins")
        idle(1500)
        assertEquals("500.0", dialog.binding.coinNumView.text.toString())
        assertTrue(dialog.binding.rewardText.text.toString().startsWith("我的金币："))
        dialog.binding.closeButton.performClick()
        waitFor("the reward message") { rewards.isNotEmpty() }
        assertEquals(500, rewards.single().coinNum)
    }
}
