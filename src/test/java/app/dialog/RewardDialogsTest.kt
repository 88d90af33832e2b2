package app.dialog

import android.app.Application
import android.content.Intent
import android.provider.Settings
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import app.dialog.RewardTestSupport.host
import app.dialog.RewardTestSupport.idle
import app.dialog.RewardTestSupport.shownAd
import app.dialog.RewardTestSupport.waitFor
import app.progress.AnimationDialogFragment
import app.progress.TransparentProgressDialog
import com.app.mobile.ui.core.createStatusDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs: the confirm, hint and rules dialogs, the loading overlays, the countdown-to-ad screen, the silent reward ad. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RewardDialogsTest {
    @Before
    fun setUp() = RewardTestSupport.setUp()

    @After
    fun tearDown() = RewardTestSupport.tearDown()

    @Test
    fun theConfirmDialogRunsItsActionAndCloses() {
        val activity = host()
        var confirmed = false
        val dialog = ConfirmDialog2.create("提示", "确定要退出吗？") { confirmed = true }
        dialog.showDialog(activity.supportFragmentManager)
        idle()
        assertEquals("提示", dialog.binding.titleView.text.toString())
        assertEquals("确定要退出吗？", dialog.binding.messageView.text.toString())
        dialog.binding.confirmButton.performClick()
        idle()
        assertTrue(confirmed)
        assertFalse(dialog.isAdded)

        // the plain confirm dialog: confirming also tells its affirm listener
        var affirmed: String? = null
        val plain = ConfirmDialog.newInstance("要继续吗")
        plain.setOnAffirmListener(object : app.base.AffirmListener {
            override fun onAffirm(value: String) {
                affirmed = value
            }
        })
        plain.show(activity.supportFragmentManager, "plain")
        idle()
        assertEquals("要继续吗", plain.binding.messageText.text.toString())
        plain.binding.confirmButton.performClick()
        assertEquals("", affirmed)
    }

    @Test
    fun theRulesDialogOpensTheAppSettings() {
        val activity = host()
        val dialog = CoinRulesDialog()
        dialog.show(activity.supportFragmentManager, "rules")
        idle()
        dialog.binding.confirmButton.performClick()
        idle()
        val started = shadowOf(activity).nextStartedActivity ?: shadowOf(RewardTestSupport.app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun theHintDialogsShowTheirTexts() {
        val activity = host()
        // both texts go under one hidden key, so the second one is what both views show
        val dual = DualTextDialog.newInstance("标题", "内容")
        // kept from an outside touch although set before the dialog exists
        dual.dismissEnabled = false
        dual.show(activity.supportFragmentManager, "dual")
        idle()
        assertEquals("内容", dual.binding.contentText.text.toString())
        dual.dialog!!.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -50f, -50f, 0))
        idle()
        assertTrue(dual.isAdded)
        // the hint dialog bolds its key in its content (here one string: both go under one hidden key)
        val hint = HintDialog.newInstance("提示内容", "提示")
        hint.show(activity.supportFragmentManager, "hint")
        idle()
        val bold = hint.binding.contentText.text as Spanned
        assertEquals(2, bold.getSpanEnd(bold.getSpans(0, 2, StyleSpan::class.java).single()))
        val simple = SimpleDialog()
        simple.showIfNotAdded(activity.supportFragmentManager)
        idle()
        assertTrue(simple.isAdded)
        simple.dismissIfAdded()
        idle()
        assertFalse(simple.isAdded)
    }

    @Test
    fun theStatusOverlayFollowsTheUserType() {
        // no server-assigned user type: the transparent progress overlay (its inflater is a hidden service name)
        assertTrue(createStatusDialog() is TransparentProgressDialog)
        val activity = host()
        val overlay = AnimationDialogFragment()
        overlay.show(activity.supportFragmentManager, "loading")
        idle(500)
        assertTrue(overlay.binding.image.isShown)
    }

    @Test
    fun theCountdownScreenLeavesForTheHomeScreen() {
        val activity = host()
        // closed before its countdown ends, it does nothing more
        val closed = AdLoadingFragment.newInstance(isO = true, isOAttach = true)
        closed.showNow(activity.supportFragmentManager, "closed")
        closed.dismiss()
        idle(5000)
        assertEquals(null, shadowOf(RewardTestSupport.app).nextStartedActivity)
        // both flags go under one hidden key: the last one given (final) is what the screen reads
        val screen = AdLoadingFragment.newInstance(isO = true, isOAttach = true)
        screen.show(activity.supportFragmentManager, "countdown")
        idle(1200)
        assertTrue(screen.binding.countdownText.text.toString().endsWith("秒"))
        idle(5000)
        val started = shadowOf(RewardTestSupport.app).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, started.action)
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun theSilentRewardAdOpensTheCoinDialog() {
        val activity = host()
        val silent = RewardAdDialog3()
        silent.show(activity.supportFragmentManager, "silent")
        shownAd().close()
        waitFor("the coin dialog") { activity.supportFragmentManager.fragments.any { it is RewardAdDialog2 } }
        assertFalse(silent.isAdded)
        assertEquals(View.VISIBLE, silent.view?.visibility ?: View.VISIBLE)
    }
}
