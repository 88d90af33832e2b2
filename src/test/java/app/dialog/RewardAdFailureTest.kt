package app.dialog

import android.app.Application
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.idle
import com.app.mobile.ui.core.createCoinTaskDialog
import org.junit.After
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
}
