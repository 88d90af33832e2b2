package app.dialog2

import android.app.Application
import app.dialog2.WalletTestSupport.idle
import app.dialog2.WalletTestSupport.shownAd
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the daily reward page (RewardActivity): its withdraw button, and the ad after the claimed reward's dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DailyRewardPageTest {
    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() = WalletTestSupport.tearDown()

    @Test
    fun withdrawBeforeTheItemsThenTheAdAfterTheRewardDialog() {
        val page = Robolectric.buildActivity(RewardActivity::class.java).setup().get()
        // no items yet: the tap does nothing
        page.binding.withdrawIcon.performClick()
        idle()
        // the claimed reward's dialog closes, and the page shows an ad
        val dialog = AnimatedDialogFragment()
        dialog.dismissListener = ActivityAdLauncher(dialog, page)
        dialog.show(page.supportFragmentManager, "claimed")
        idle()
        dialog.dismiss()
        idle()
        assertSame(page.binding.root, shownAd(1020).view!!.parent)
    }
}
