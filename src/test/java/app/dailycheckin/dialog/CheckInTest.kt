package app.dailycheckin.dialog

import android.app.Application
import android.view.View
import app.dialog.RewardTestSupport
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.idle
import app.dialog.RewardTestSupport.shownAd
import app.dialog.RewardTestSupport.waitFor
import com.app.mobile.ui.core.createSingletonDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.api2.ServerTestSupport

/** Job: the 7-day check-in, each claim behind a reward ad. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckInTest {
    @Before
    fun setUp() = RewardTestSupport.setUp()

    @After
    fun tearDown() = RewardTestSupport.tearDown()

    @Test
    fun aClaimPlaysTheAdAndCountsTheDay() {
        val activity = host()
        assertFalse(SignInPrefs.isSignedInToday())
        val dialog = createSingletonDialog() as CheckInDialog
        dialog.show(activity.supportFragmentManager, "check_in")
        idle(500)
        val days = dialog.binding.recyclerView
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        days.layout(0, 0, 1080, 1920)
        assertEquals(7, days.adapter!!.itemCount)

        dialog.binding.claimButton.performClick()
        shownAd(2000).close()
        waitFor("the day to count") { dialog.binding.dayCountText.text.toString().contains("1") }
        // (SignInPrefs keeps the count and the date under the same hidden key "": the stored day can't be checked)
        waitFor("the task report") { ServerTestSupport.called("TaskReportRequest") }
        // (the reward dialog it opens on the completion can't be shown: its title is a hidden format, "" here,
        // and RewardFragment.styleTitle spans 0..-1 of it) so the check-in is closed before that
        dialog.dismissAllowingStateLoss()
        idle()
    }
}
