package app.luckydraw

import android.app.Application
import app.api2.ServerTestSupport
import app.dialog2.AdItem
import app.dialog2.WalletManager
import app.dialog2.WalletTestSupport
import app.dialog2.WalletTestSupport.dialogOf
import app.dialog2.WalletTestSupport.idle
import app.dialog2.WalletTestSupport.waitFor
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
import androidx.appcompat.app.AppCompatActivity

/**
 * Job: the lucky draw, then the withdrawal: the wallet pages (WithdrawActivity.3.kt, RewardActivity) open it with
 * LuckyDrawDialog.show(fragmentManager, the picked item); it fetches the payment policy, spins the wheel, and hands
 * the picked item on to the withdraw dialog. Its two argument keys are hidden strings (both "" at run time,
 * LuckyDrawDialog.kt:245-246 and 58-59, so the picked item's JSON stands in for the config item too): the draw
 * ends in the withdraw branch whenever coins wait.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LuckyDrawTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)

    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() {
        activity.pause().stop().destroy()
        WalletTestSupport.tearDown()
    }

    @Test
    fun theWheelSpinsThenTheWithdrawDialogOpens() {
        WalletManager.adCountState.value = 3000
        val host = activity.setup().get()
        LuckyDrawDialog.show(host.supportFragmentManager, AdItem(0, 30, 30, "daily_1", 1, 5, true, false, false, false))
        val draw = dialogOf(host, LuckyDrawDialog::class.java)
        assertTrue(ServerTestSupport.called("GetPaymentPolicyReq"))
        idle(500)
        draw.binding.confirmButton.performClick()
        assertFalse(draw.binding.confirmButton.isEnabled)
        // its store read (CacheDaoImpl.java:246, a hidden table name) fails in its own coroutine;
        // the wheel turns for 4 s, then the withdraw dialog of the picked item replaces the draw
        // (the user type compared is a hidden string, LuckyDrawDialog.kt:196, as getUserType() is: the confirm dialog)
        idle(4500)
        dialogOf(host, WithdrawConfirmDialog::class.java)
        waitFor("the draw closed") { !draw.isAdded }
    }

    @Test
    fun aDrawWithNoPrizeStopsOnAnEmptyCell() {
        activity.setup()
        val model = LuckyDrawViewModel(WalletTestSupport.app)
        // the empty cell is picked at random each time
        repeat(20) {
            model.startDraw(0, object : app.progress.Callback {
                override fun onFinished() {}
            })
            idle(4500)
            assertEquals(0, model.luckyItems.value[model.selectedIndex.value].cashNum)
        }
    }
}
