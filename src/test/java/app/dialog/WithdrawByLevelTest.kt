/*
 * Checks the withdraw dialogs on a logged-in host. WithdrawDialog reads a level table from
 * AppSettings, shows the level and the rate, and opens the rules list.
 * RemainingChancesDialogFragment shows seven minus today's count. ValueDialogFragment shows the
 * withdraw amount from WalletManager and runs onConfirm when confirmed.
 */
package app.dialog

import android.app.Application
import app.account.UserManager
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.idle
import app.dialog2.WalletManager
import app.settings.AppSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: withdraw by level, its rules list, confirming a value, the chances left today. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WithdrawByLevelTest {
    @Before
    fun setUp() = RewardTestSupport.setUp()

    @After
    fun tearDown() = RewardTestSupport.tearDown()

    @Test
    fun theLevelTableGivesTheWithdrawRate() {
        // the level table's keys are hidden strings: one level whose fields all read the same number
        AppSettings.putString("", """[{"":0}]""")
        // The table is stored before the dialog is shown, so it is there when the dialog reads it.
        val activity = host()
        val dialog = WithdrawDialog()
        dialog.show(activity.supportFragmentManager, "withdraw")
        idle()
        assertEquals("您当前用户等级为0，可提现比例为0%", dialog.binding.levelText.text.toString())
        // With a rate of 0%, the withdraw amount comes out as 0.00.
        assertEquals("0.00", dialog.binding.withdrawAmountText.text.toString())

        // the rules open the level list
        dialog.binding.ruleText.performClick()
        idle()
        val rules = activity.supportFragmentManager.fragments.filterIsInstance<ItemListDialogFragment>().single()
        // The list has one row per level in the table, and the table stored above has one level.
        assertEquals(1, rules.binding.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun theChancesLeftAndTheValueToConfirm() {
        val activity = host()
        val chances = RemainingChancesDialogFragment()
        chances.show(activity.supportFragmentManager, "chances")
        idle()
        // The expected text is worked out from the login's daily count, so a count of 2 expects
        // "5".
        assertEquals((7 - UserManager.getDailyCount()).toString(), chances.binding.remainingCountText.text.toString())

        // Set before the dialog is shown; the dialog displays this value divided by 10000, so
        // 20000 shows as "2.0".
        WalletManager.withdrawAmountFlow.value = 20000
        var confirmed = false
        val value = ValueDialogFragment.newInstance()
        // The callback is set before show, so the confirm click below reaches it.
        value.onConfirm = { confirmed = true }
        value.show(activity.supportFragmentManager, "value")
        idle()
        assertEquals("2.0", value.binding.valueText.text.toString())
        value.binding.confirmButton.performClick()
        idle()
        assertTrue(confirmed)
    }
}
