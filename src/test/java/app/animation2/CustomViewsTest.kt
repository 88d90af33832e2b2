/*
 * Inflates the launch layout and drives DraggableImageView with raw touch events inside a
 * 1000x2000 FrameLayout. The test checks that the button follows the finger and is clamped to its
 * parent.
 */
package app.animation2

import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.binding2.LauncherBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the custom views of the app's layouts (the launch progress bar, the floating button) and its spans. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomViewsTest {

    @Test
    fun theLaunchLayoutInflatesWithItsProgressBar() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val binding = LauncherBinding.inflate(activity.layoutInflater)
        assertTrue(binding.launchProgressBar is StripedProgressView)
    }

    @Test
    fun theFloatingButtonIsDraggedWithinItsParent() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val button = DraggableImageView(activity)
        parent.addView(button, FrameLayout.LayoutParams(100, 100))
        // The parent is 1000x2000 and the button is 100x100 at the origin, so it can move at most
        // 900 across.
        activity.setContentView(parent, FrameLayout.LayoutParams(1000, 2000))
        parent.measure(1000, 2000)
        parent.layout(0, 0, 1000, 2000)

        // A down at (50, 50) followed by a move to (350, 450) is a drag of (300, 400), so the
        // button ends at x 300 and y 400.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 350f, 450f, 0))
        assertEquals(300f, button.x, 0.5f)
        assertEquals(400f, button.y, 0.5f)
        // dragged past the edge it stays inside the parent
        button.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 5000f, 450f, 0))
        // A move to x 5000 would put the button at 4950, but it is held at the parent width 1000
        // minus the button width 100, which is 900.
        assertEquals(900f, button.x, 0.5f)
    }
}
