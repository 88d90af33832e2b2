/*
 * Opens the withdraw page and waits until both guide hint texts appear anywhere in the window's
 * view tree. It then sends a down and up touch pair to the topmost child of the decor view and
 * checks that the first hint is gone.
 */
package app.dialog2

import android.app.Application
import android.view.ViewGroup
import android.widget.TextView
import app.dialog2.WalletTestSupport.idle
import app.dialog2.WalletTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the first-use guide over the withdraw page (WithdrawActivity): a dimmed overlay with its hints, a tap closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuideTest {
    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() = WalletTestSupport.tearDown()

    /**
     * Collects the text of every TextView under a view, depth first. Other leaf views add nothing,
     * so a hint counts only when it sits in a TextView.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theGuideShowsItsHintsAndATapClosesIt() {
        val activity = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        val decor = activity.window.decorView as ViewGroup
        waitFor("the guide") { texts(decor).contains("选择一个提现金额") }
        assertTrue(texts(decor).contains("点击立即提现到微信"))
        // The overlay is taken as the decor's last child, which is the one added most recently and
        // drawn over the others.
        val overlay = decor.getChildAt(decor.childCount - 1)
        val down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5f, 5f, 0)
        val up = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5f, 5f, 0)
        overlay.dispatchTouchEvent(down)
        overlay.dispatchTouchEvent(up)
        idle()
        assertFalse(texts(decor).contains("选择一个提现金额"))
    }
}
