/*
 * Exercises four wallet pieces on a plain host activity with no logged-in user: declining consent
 * into the retention dialog and its native ad, the retention dialog's action callback, the loading
 * dialog's countdown hand-off, and the level adapter's rows. Each dialog test shows a fragment,
 * runs the main looper, clicks a bound view and then checks isAdded or a listener flag.
 */
package app.dialog2

import android.app.Application
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.DismissListener
import app.dialog2.WalletTestSupport.dialogOf
import app.dialog2.WalletTestSupport.host
import app.dialog2.WalletTestSupport.idle
import app.dialog2.WalletTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * Jobs: the WeChat consent before withdrawing (EmpowerFragment), the retention dialog with its native ad
 * (AdDialogFragment), the loading screen before the next ad (LoadingDialog), the rate levels table (LevelAdapter).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalletDialogsTest {
    @Before
    fun setUp() = WalletTestSupport.setUp(logIn = false)

    @After
    fun tearDown() = WalletTestSupport.tearDown()

    @Test
    fun declinedConsentOffersTheRetentionDialogWithItsAd() {
        val activity = host()
        val consent = EmpowerFragment()
        // the wallet page's own listener of the consent dialog
        consent.setEmpowerListener(WalletFragment.SubscriptionDialogCallback(consent, WalletFragment()))
        consent.show(activity.supportFragmentManager, "consent")
        idle()
        consent.binding.noButton.performClick()
        idle()
        assertFalse(consent.isAdded)
        // Waits until a retention dialog is added to the activity's fragment manager and returns
        // it.
        val retention = dialogOf(activity, AdDialogFragment::class.java)
        // its native ad comes two seconds later
        idle(2100)
        // Waits for the native slot 1040 ad to be attached to a window. The next check proves it
        // sits in the retention dialog's container.
        WalletTestSupport.shownAd(1040)
        assertTrue(retention.binding.adContainer.childCount > 0)
    }

    @Test
    fun theRetentionDialogsActionReachesItsListener() {
        val activity = host()
        var opted = false
        val dialog = AdDialogFragment().newInstance(2)
        dialog.setOptionListener(object : AdDialogFragment.OptionListener {
            override fun onOpt() {
                opted = true
            }
        })
        dialog.show(activity.supportFragmentManager, "retention")
        idle()
        dialog.binding.optButton.performClick()
        // No idle runs between the click and the check, so onOpt must run within the click itself.
        assertTrue(opted)
    }

    @Test
    fun theLoadingScreenCountsToTheEndThenHandsOn() {
        val activity = host()
        var handedOn: FragmentActivity? = null
        val loading = LoadingDialog.newInstance()
        loading.dismissListener = object : DismissListener {
            override fun onDismiss(activity: FragmentActivity) {
                handedOn = activity
            }
        }
        // its icons loop forever: frames must not move the clock by themselves (Robolectric's default), only idle(ms)
        ShadowChoreographer.setPaused(true)
        loading.show(activity.supportFragmentManager, "loading")
        // One second in, the countdown has not ended and the dialog is still added.
        idle(1000)
        assertTrue(loading.isAdded)
        // Polls until the dismiss listener receives an activity. By then the dialog must be
        // removed, and the activity handed on must be the host.
        waitFor("the countdown") { handedOn != null }
        assertFalse(loading.isAdded)
        assertEquals(activity, handedOn)
    }

    @Test
    fun theLevelsTableListsEachLevelAndRate() {
        val activity = host()
        val adapter = LevelAdapter(activity)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(FrameLayout(activity).apply { addView(list, FrameLayout.LayoutParams(-1, -1)) })
        list.adapter = adapter
        // The first level has 10 and rate "5". Its row must show "5%" and a level text containing
        // "(10".
        adapter.updateItems(listOf(WithdrawLevelData(1, 10, "5"), WithdrawLevelData(2, 30, "8")), true)
        idle()
        // An explicit measure and a 1080 by 1920 layout make the list create and bind its rows, so
        // they can be found by position.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.childCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("5%", first.findViewById<android.widget.TextView>(com.app.mobile.ui.core.R.id.rateText).text.toString())
        assertTrue(first.findViewById<android.widget.TextView>(com.app.mobile.ui.core.R.id.levelText).text.contains("(10"))
    }
}
