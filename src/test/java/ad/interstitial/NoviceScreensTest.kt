package ad.interstitial

import android.app.Application
import android.content.Intent
import android.view.View
import app.ads3.AdTestSupport
import app.api.ApiError7005
import app.base.ActivityTracker
import app.dialog.RewardTestSupport
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.idle
import app.dialog.RewardTestSupport.shownAd
import app.dialog.RewardTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Jobs: the screens of the new-user reward flow after the reward dialog, and the first-task state.
 * The factory (DialogHelperKt) never picks these: getUserType() is "" and every branch is a hidden string, so
 * its first branch always wins (createAdDialog DialogHelperKt.kt:188 before CountdownDialog :195 and
 * OverlayAdDialog :201; openByType :493 before WithdrawDialog :501/:514). The tests open them as those lines do.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoviceScreensTest {
    private var adScreen: ActivityController<AdLoadActivity>? = null

    @Before
    fun setUp() {
        RewardTestSupport.setUp()
        // the screens find the page on top through the tracker, registered as AppInitializer.kt:85 does
        RewardTestSupport.app.registerActivityLifecycleCallbacks(ActivityTracker.instance)
    }

    @After
    fun tearDown() {
        adScreen?.let { runCatching { it.pause().stop().destroy() } }
        RewardTestSupport.tearDown()
        RewardTestSupport.app.unregisterActivityLifecycleCallbacks(ActivityTracker.instance)
        FirstTaskManager.disable()
        FirstTaskManager.cachedConfig = null
    }

    /** The slots of RewardTestSupport plus the given ones (slot to model). */
    private fun slots(vararg extra: Pair<Int, String>) = RewardTestSupport.useSlots(RewardTestSupport.slotModels + extra)

    private fun inside(view: View, container: View): Boolean =
        generateSequence(view.parent) { it.parent }.any { it === container }

    @Test
    fun theDialogShownByTypeKeepsItsCallersCloseListener() {
        val activity = host()
        val listener = object : app.base.CloseDismissListener {
            override fun onClose() {}
        }
        // the home page's call (app/ads4/BaseBindingFragment.kt); the user type is "" here, so its first branch
        com.app.mobile.ui.core.showDialogByType(activity.supportFragmentManager, activity, activity.window.decorView as android.view.ViewGroup, listener)
        idle(500)
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<app.base.BaseDialogFragment<*>>().single()
        assertTrue(dialog.getCloseDismissListener() === listener)
    }

    @Test
    fun theOverlayDialogShowsTheAmountAndItsAdWithACountdown() {
        slots(1023 to "400")
        val activity = host()
        // the second novice dialog's total button opens the overlay dialog
        val second = RewardDialogFragment2()
        second.show(activity.supportFragmentManager, "second")
        idle(500)
        second.binding.totalImage.performClick()
        idle(500)
        val overlay = activity.supportFragmentManager.fragments.filterIsInstance<OverlayAdDialog>().single()
        assertFalse(second.isAdded)
        assertTrue(overlay.binding.countView.text.isNotEmpty())
        // once faded in, its overlay ad shows; a tap on it (onAdShown here) starts an 8-s countdown
        val overlayAd = shownAd(1023)
        assertTrue(inside(overlayAd.view!!, overlay.binding.adContainer))
        assertTrue(overlay.binding.countdownText.text.isEmpty())
        overlayAd.view!!.performClick()
        idle(1000)
        assertTrue(overlay.binding.countdownText.text.endsWith("s后自动领取"))
        // (when it runs out, or on the confirm button, showAdDialog shows createStatusDialog() first, whose
        // TransparentProgressDialog inflates through getSystemService of a hidden name, "" here, so null:
        // TransparentProgressDialog.kt:38; the reward ad after it is not reached)
    }

    @Test
    fun theAdScreenShowsAnInterstitialAndReturnsToTheOverlayDialog() {
        slots(1012 to "200", 1023 to "400")
        val activity = host()
        // the reporting SDK is ready, as AppInitializer.kt:100 makes it at start-up (else the screen ends at once)
        AdTestSupport.initReporting(RewardTestSupport.app)
        val overlay = OverlayAdDialog()
        overlay.show(activity.supportFragmentManager, "overlay")
        idle(500)
        // OverlayAdDialog.kt:200 starts the ad screen when the reward ad fails (after the loading dialog that
        // stops at TransparentProgressDialog.kt:38): started here the same way
        overlay.startActivityForResult(Intent(activity, AdLoadActivity::class.java), 1012)
        val started = shadowOf(activity).nextStartedActivityForResult
        val controller = Robolectric.buildActivity(AdLoadActivity::class.java, started.intent).setup()
        adScreen = controller
        val ad = shownAd(1012)
        assertTrue(inside(ad.view!!, controller.get().binding.layout))
        assertFalse(controller.get().isFinishing)
        ad.close()
        idle()
        assertTrue(controller.get().isFinishing)
        assertEquals(1012, shadowOf(controller.get()).resultCode)
        // its result: the factory's next screen opens and the overlay dialog closes
        shadowOf(activity).receiveResult(started.intent, 1012, null)
        idle(500)
        assertFalse(overlay.isAdded)
        assertTrue(activity.supportFragmentManager.fragments.any { it is RewardAdFragment })
    }

    @Test
    fun theAdScreenReturnsWhenItsAdFailsToShow() {
        slots(1012 to "200")
        AdTestSupport.initReporting(RewardTestSupport.app)
        val controller = Robolectric.buildActivity(AdLoadActivity::class.java).setup()
        adScreen = controller
        shownAd(1012).onShowFailed(ApiError7005())
        idle()
        // back does nothing on this screen: it goes on with its result, as after the ad
        assertTrue(controller.get().isFinishing)
        assertEquals(1012, shadowOf(controller.get()).resultCode)
    }

    @Test
    fun theFirstTaskTurnsOnWhenTheNoviceRewardAdShows() {
        val activity = host()
        val dialog = com.app.mobile.ui.core.createAdDialog()
        dialog.show(activity.supportFragmentManager, "novice")
        idle(2000)
        assertFalse(FirstTaskManager.isEnabled)
        // its 3-s countdown presses the button; the reward ad shows 2 s after the press
        idle(1500)
        shownAd(2001)
        // on once the ad is on screen (its listener's onAdClicked, which the ads call on exposure): the home page
        // shows the first task when it comes back (app/ads4/BaseBindingFragment.kt:189)
        assertTrue(FirstTaskManager.isEnabled)
    }

    @Test
    fun theCountdownDialogClaimsByItselfWithARewardAd() {
        val activity = host()
        val dialog = CountdownDialog()
        dialog.show(activity.supportFragmentManager, "countdown")
        idle(1500)
        assertTrue(dialog.binding.valueText.text.isNotEmpty())
        assertTrue(dialog.binding.countdownText.text.endsWith("秒后自动领取"))
        assertTrue(dialog.binding.timerText.text.startsWith("09:"))
        // after 7 s the claim button presses itself: the reward ad plays over the hidden content
        idle(6000)
        val ad = shownAd(2001)
        assertFalse(dialog.binding.claimButton.isClickable)
        assertEquals(View.INVISIBLE, dialog.binding.contentView.visibility)
        assertTrue(inside(ad.view!!, dialog.binding.root))
    }

    @Test
    fun theWithdrawDialogShowsTheAmountAndGoesOnToTheWallet() {
        val activity = host()
        val home = RewardTestSupport.collect<EmptyMarker>(EmptyMarker::class.java.name, activity)
        val dialog = WithdrawDialog()
        dialog.show(activity.supportFragmentManager, "withdraw")
        idle(1000)
        assertTrue(dialog.binding.amountView.text.isNotEmpty())
        assertTrue(dialog.binding.countdownText.text.endsWith("s后自动跳转到提现页"))
        assertTrue(home.isEmpty())
        // after 4 s it goes on by itself: it closes and the home page is told
        idle(4000)
        waitFor("the dialog to close") { !dialog.isAdded }
        assertEquals(1, home.size)
    }
}
