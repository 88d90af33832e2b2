/*
 * Robolectric tests for WithdrawActivity2: a test builds the activity from an intent that carries
 * a JSON wallet config, then drives the main looper through the WalletTestSupport helpers and
 * inspects the recycler view's rows. setUp and tearDown hand off to WalletTestSupport, which
 * resets the state the tests share, such as the fake ad platform and the server user. openPage
 * returns only after one row is laid out, so withdrawButtonOf can read child 0.
 */
package app.dialog2

import android.app.Application
import android.content.Intent
import android.view.View
import app.dialog2.WalletTestSupport.app
import app.dialog2.WalletTestSupport.dialogOf
import app.dialog2.WalletTestSupport.idle
import app.dialog2.WalletTestSupport.waitFor
import com.app.mobile.ui.core.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Job: the wallet / cash-out page (WithdrawActivity2): the server's withdraw items, pick one, the conditions,
 * the ad before withdrawing, the withdrawal and its success dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WithdrawPageTest {
    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() = WalletTestSupport.tearDown()

    // the page's wallet config, as the app passes it (its keys are hidden strings, "" at run time): one item of 3 yuan
    private fun openPage(): WithdrawActivity2 {
        // The config holds one item, so the page is expected to lay out exactly one row.
        val intent = Intent(app, WithdrawActivity2::class.java).putExtra("", """{"": [{"": 30000}]}""")
        val activity = Robolectric.buildActivity(WithdrawActivity2::class.java, intent).setup().get()
        // The row is added after setup returns, so reading child 0 any earlier would find nothing;
        // waitFor polls until the row exists.
        waitFor("the withdraw item") { activity.binding.recyclerView.childCount == 1 }
        return activity
    }

    /**
     * Valid only after openPage, which guarantees that row 0 exists.
     */
    private fun withdrawButtonOf(activity: WithdrawActivity2): View =
        activity.binding.recyclerView.getChildAt(0).findViewById(R.id.withdrawButton)


    @Test
    fun anEmptyItemListOpensThePage() {
        val intent = Intent(app, WithdrawActivity2::class.java).putExtra("", """{"": []}""")
        val activity = Robolectric.buildActivity(WithdrawActivity2::class.java, intent).setup().get()
        // With an empty list there is no row to wait for, so a fixed idle lets any posted work run
        // before the count is checked.
        idle(500)
        assertEquals(0, activity.binding.recyclerView.childCount)
    }

    @Test
    fun tooFewCoinsShowsTheHintAndNoAd() {
        val activity = openPage()
        // The count is taken before the click, so the assertion sees exactly one new toast and
        // ignores any toasts shown while the page opened.
        val toasts = ShadowToast.shownToastCount()
        withdrawButtonOf(activity).performClick()
        // The long idle gives any check or ad load started by the click time to finish, so the
        // absence checks below mean something.
        idle(4000)
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        // None of the ads the platform created for slot 1030 was given a view.
        assertTrue(WalletTestSupport.platform.created.none { it.adInfo.slotId == 1030 && it.view != null })
        assertFalse(activity.supportFragmentManager.fragments.any { it is LoadingDialog })
    }
}
