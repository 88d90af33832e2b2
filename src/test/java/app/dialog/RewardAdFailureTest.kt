package app.dialog

import ad.interstitial.CountdownDialog
import ad.interstitial.RewardAdFragment
import android.app.Application
import android.view.View
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.idle
import com.app.mobile.ui.core.createAdDialog
import com.app.mobile.ui.core.createCoinTaskDialog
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

/** Job: a reward ad that fails to load ends as the code says: no report, the dialog stays open. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RewardAdFailureTest {
    @Before
    fun setUp() = RewardTestSupport.setUp(fill = false)

    @After
    fun tearDown() = RewardTestSupport.tearDown()

    @Test
    fun noFillReportsNothingAndKeepsTheDialog() {
        val activity = host()
        val dialog = createCoinTaskDialog(300, "task_f") as RewardAdDialog2
        dialog.show(activity.supportFragmentManager, "coin")
        idle(1500)
        dialog.binding.rewardButton.performClick()
        RewardTestSupport.waitFor("the load to fail") { RewardTestSupport.platform.created.isNotEmpty() }
        idle(6000)
        assertTrue(dialog.isAdded)
        assertTrue(RewardTestSupport.platform.created.none { it.view != null })
        assertFalse(ServerTestSupport.called("TaskReportRequest"))
    }

    /** The novice countdown dialog claims by itself; when its ad fails its content shows again with the claim button. */
    @Test
    fun countdownDialogShowsItsClaimAgain() {
        val activity = host()
        val dialog = CountdownDialog()
        dialog.show(activity.supportFragmentManager, "countdown")
        idle(7500)
        RewardTestSupport.waitFor("the load to fail") { dialog.binding.claimButton.isClickable }
        assertEquals(View.VISIBLE, dialog.binding.contentView.visibility)
    }

    /** The novice reward dialog presses its button by itself; when its ad fails the button takes another tap. */
    @Test
    fun noviceRewardButtonTakesAnotherTap() {
        val activity = host()
        val dialog = createAdDialog() as RewardAdFragment
        dialog.show(activity.supportFragmentManager, "novice")
        idle(4000)
        RewardTestSupport.waitFor("the load to fail") { RewardTestSupport.platform.created.isNotEmpty() }
        idle(3000)
        assertTrue(dialog.binding.rewardButton.isClickable)
    }
}
