/*
 * Lets the user drag an image around inside its parent and, on release, animates it to the nearer
 * left or right edge. ACTION_DOWN records the raw pointer position and the parent's size.
 * ACTION_MOVE shifts x and y by the raw delta, clamped to the parent. ACTION_UP snaps the view
 * unless it is resting at an edge. Moves depend on a prior down having captured the parent size.
 * The isAtEdge state decides whether touches are consumed here or passed to the base view.
 */
package app.animation2

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import app.ad.track.Strings
import kotlin.math.sqrt

class DraggableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var lastRawX = 0
    private var lastRawY = 0
    private var parentHeight = 0
    private var parentWidth = 0
    private var dragging = false

    /**
     * True only when no drag is active and x sits exactly at 0 or at parentWidth - width.
     */
    private val isAtEdge: Boolean
        get() = dragging.not() && (this.x == 0F || this.x == (parentWidth - width).toFloat())

    // Animates the view to the nearer horizontal edge of the parent
    private fun snapToEdge(rawX: Int) {
        // rawX is a screen coordinate compared against half the parent width. With parentWidth
        // 1000, a release at rawX 600 snaps right.
        if (rawX >= parentWidth / 2) {
            // xBy moves by the remaining distance. With parentWidth 1000, width 100 and x 700, it
            // moves 200 and ends at x = 900.
            animate()
                .setInterpolator(DecelerateInterpolator())
                .setDuration(500)
                .xBy(parentWidth - width - this.x)
                .start()
            return
        }

        // Animates the property whose name comes from the decoded string, from the current x down
        // to 0, over the same 500 ms with deceleration.
        val toLeft = ObjectAnimator.ofFloat(this, Strings.StringHelper.decode("", ""), x, 0f)
        toLeft.interpolator = DecelerateInterpolator()
        toLeft.duration = 500
        toLeft.start()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let { ev ->
            val rawX = ev.rawX.toInt()
            val rawY = ev.rawY.toInt()
            when (ev.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    isPressed = true
                    dragging = false
                    // Stops the parent from taking over the gesture, so move events keep arriving
                    // here during a drag.
                    parent.requestDisallowInterceptTouchEvent(true)
                    lastRawX = rawX
                    lastRawY = rawY
                    parent?.let {
                        parentHeight = (it as ViewGroup).height
                        parentWidth = it.width
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    // Dragging starts only once a positive parent size was captured on down. The
                    // sizes are ints, so this means at least 1 px each.
                    dragging = !(parentHeight <= 0.2f || parentWidth <= 0.2f)
                    if (dragging) {
                        val dx = rawX - lastRawX
                        val dy = rawY - lastRawY

                        // A zero-length delta is not treated as a drag, so nothing is moved or
                        // recorded for that event.
                        val distance = sqrt((dx * dx + dy * dy).toDouble()).toInt()
                        if (distance == 0) {
                            dragging = false
                        }

                        if (dragging) {
                            // Raw screen deltas are used because local event coordinates shift as
                            // the view itself moves.
                            var left = x + dx
                            var top = y + dy
                            // Clamps horizontally. With parentWidth 1000 and width 100, a left of
                            // 950 becomes 900 and a left of -20 becomes 0.
                            left = if (left < 0) {
                                0F
                            } else if (left > parentWidth - width) {
                                (parentWidth - width).toFloat()
                            } else {
                                left
                            }

                            top = if (top < 0) {
                                0F
                            } else if (top + height > parentHeight) {
                                (parentHeight - height).toFloat()
                            } else {
                                top
                            }

                            x = left
                            y = top

                            // The last position advances only after a real move, so zero-length
                            // moves accumulate into the next delta.
                            lastRawX = rawX
                            lastRawY = rawY
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // After any move, dragging is still true, so isAtEdge is false and the view
                    // snaps even if it already touches an edge.
                    if (isAtEdge.not()) {
                        isPressed = false
                        snapToEdge(rawX)
                    }
                }
            }
            Unit
        }
        // Consumes the event whenever the view is not resting at an edge. Only at an edge does the
        // base view's handling, such as clicks, run.
        return isAtEdge.not() || super.onTouchEvent(event)
    }
}
