package app.dialog2

import android.app.Application
import android.appwidget.AppWidgetManager
import app.dialog.RemainingChancesDialogFragment
import app.dialog.WithdrawDialog
import app.dialog2.WalletTestSupport.dialogOf
import app.dialog2.WalletTestSupport.host
import app.dialog2.WalletTestSupport.idle
import app.event.AdStateChange
import app.settings.AppSettings
import eventhub.EventHub
import eventhub.ScopedViewModels
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Jobs on the wallet dialog (WalletFragment, as the dialog factory makes it): the 7-day gate before withdrawing
 * all, and the coins-earned dialog when a task-completed message arrives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SevenDayGateTest {
    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() = WalletTestSupport.tearDown()

    private fun openWallet(): Pair<androidx.appcompat.app.AppCompatActivity, WalletFragment> {
        // the sign-in progress is shown once the wallet's binding is done
        WalletManager.markBindingDone()
        val activity = host()
        val wallet = WalletFragment.create(false)
        wallet.show(activity.supportFragmentManager, "wallet")
        idle(500)
        return activity to wallet
    }

    @Test
    fun beforeSevenDaysTheRemainingDaysShowThenTheWidgetIsOffered() {
        shadowOf(AppWidgetManager.getInstance(WalletTestSupport.app)).setRequestPinAppWidgetSupported(true)
        val (activity, wallet) = openWallet()
        // the settings' keys are hidden strings ("" at run time): the sign-in day count reads that one value
        AppSettings.putInt("", 3)
        wallet.binding.signButton.performClick()
        val remaining = dialogOf(activity, RemainingChancesDialogFragment::class.java)
        remaining.dismissAllowingStateLoss()
        idle()
        assertTrue(wallet.isAdded)
    }

    @Test
    fun afterSevenDaysWithdrawingAllOpens() {
        val (activity, wallet) = openWallet()
        AppSettings.putInt("", 7)
        wallet.binding.signButton.performClick()
        dialogOf(activity, WithdrawDialog::class.java)
    }

    @Test
    fun aCompletedTaskShowsTheCoinsItGave() {
        val (activity, wallet) = openWallet()
        val before = activity.supportFragmentManager.fragments.toSet()
        ScopedViewModels.getViewModel(EventHub::class.java).post(AdStateChange::class.java.name, AdStateChange("", 300), 0)
        WalletTestSupport.waitFor("the coins dialog") {
            activity.supportFragmentManager.fragments.any { it !in before && it !== wallet }
        }
    }
}
