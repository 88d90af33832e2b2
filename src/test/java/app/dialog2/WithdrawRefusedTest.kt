package app.dialog2

import android.app.Application
import app.dialog2.WalletTestSupport.host
import app.dialog2.WalletTestSupport.idle
import app.dialog2.WalletTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A withdrawal the server refuses (no coins) ends in the withdraw dialog's own error: its toast, no success dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WithdrawRefusedTest {
    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() = WalletTestSupport.tearDown()

    @Test
    fun theRefusalShowsTheError() {
        WalletTestSupport.serverUser().coins = 0
        val activity = host()
        val page = WalletWithdrawFragment()
        page.show(activity.supportFragmentManager, "withdraw")
        idle(500)
        val toasts = ShadowToast.shownToastCount()
        // the withdrawal of the picked item, with the page's own result callback
        WalletManager.requestWithdraw(AdItem(0, 100, 100, "daily_1", 1, 5, true, false, false, false),
            WalletWithdrawFragment.WithdrawResultCallback(page))
        waitFor("the error") { ShadowToast.shownToastCount() > toasts }
        idle()
        assertFalse(activity.supportFragmentManager.fragments.any { it is CashDialog || it is CashRewardDialog })
        assertTrue(WalletTestSupport.serverUser().withdrawals.isEmpty())
    }
}
