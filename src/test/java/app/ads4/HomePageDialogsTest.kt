package app.ads4

import ad.interstitial.RewardAdFragment
import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import app.dailycheckin.dialog.CheckInDialog
import app.dialog.NoviceState
import app.dialog.RewardTestSupport
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.idle
import databinding.LayoutBinding
import eventhub.EventHub
import eventhub.ScopedViewModels
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A home tab page as the app's tab fragments are written on the home-page base. */
class HomeTabPage : BaseBindingFragment<LayoutBinding>() {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = LayoutBinding.inflate(inflater, container, false)
    override fun getScreenName(): String = "home"
}

/** Job (home page): a new user's home page opens the novice reward and the check-in; the bus brings the check-in back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomePageDialogsTest {
    @Before
    fun setUp() = RewardTestSupport.setUp()

    @After
    fun tearDown() = RewardTestSupport.tearDown()

    @Test
    fun aNewUsersHomePageOpensTheNoviceRewardAndTheCheckIn() {
        val activity = host()
        val page = HomeTabPage()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        idle(500)
        val dialogs = page.childFragmentManager.fragments + activity.supportFragmentManager.fragments
        assertTrue(dialogs.any { it is RewardAdFragment })
        assertTrue(dialogs.any { it is CheckInDialog })

        // a closed novice reward dialog tells the page, which shows the check-in again
        page.childFragmentManager.fragments.filterIsInstance<CheckInDialog>().forEach { it.dismissAllowingStateLoss() }
        idle()
        ScopedViewModels.getViewModel(EventHub::class.java).post(NoviceState::class.java.name, NoviceState(true), 0L)
        idle(500)
        assertEquals(1, page.childFragmentManager.fragments.count { it is CheckInDialog })
    }
}
