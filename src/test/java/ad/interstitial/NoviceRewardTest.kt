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
import server.LocalServer

/** Job: the new-user reward flow: the reward dialog plays its ad by itself, reports the task, then closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoviceRewardTest {
    @Before
    fun setUp() = RewardTestSupport.setUp()

    @After
    fun tearDown() = RewardTestSupport.tearDown()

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

}
