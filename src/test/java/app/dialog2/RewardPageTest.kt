package app.dialog2

import android.app.Application
import android.widget.TextView
import app.base.ActivityTracker
import app.dialog2.WalletTestSupport.host
import app.dialog2.WalletTestSupport.idle
import com.app.mobile.ui.core.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job: the coin reward page (RewardAdActivity) as MainActivity starts it, and the popup at the top of the screen
 * (PopupHelper) that MainActivity and the page show.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RewardPageTest {
    @Before
    fun setUp() = WalletTestSupport.setUp(logIn = false)

    @After
    fun tearDown() = WalletTestSupport.tearDown()

    @Test
    fun mainActivityStartsThePageWithItsReward() {
        val activity = host()
        RewardAdActivity.LAUNCHER.launch(activity, false, 0, "406", true)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(RewardAdActivity::class.java.name, started.component!!.className)
        // the extras' keys are hidden strings ("" at run time), so one value stands for them all
        assertTrue(started.extras!!.containsKey(""))
    }

    @Test
    fun thePopupShowsOverTheCurrentPageAndGoesAway() {
        val activity = host()
        ActivityTracker.instance.onActivityResumed(activity)
        var clicked = false
        PopupHelper.showPopup(R.mipmap.A569aaAa9aa, 0, R.string.C575tt8tCtt, R.string.Bttt97Bt7t) { clicked = true }
        idle(300)
        val window = shadowOf(WalletTestSupport.app).latestPopupWindow
        assertNotNull(window)
        assertTrue(window.isShowing)
        val popup = window.contentView
        assertNotNull(popup.findViewById<TextView>(R.id.tv_prompt_1))
        assertEquals(activity.getString(R.string.C575tt8tCtt), popup.findViewById<TextView>(R.id.tv_prompt_1).text.toString())
        assertEquals(activity.getString(R.string.Bttt97Bt7t), popup.findViewById<TextView>(R.id.tv_prompt_2).text.toString())
        popup.findViewById<android.view.View>(R.id.root).performClick()
        assertTrue(clicked)
        // it goes away by itself after five seconds
        idle(5500)
        assertFalse(window.isShowing)
    }
}
