package app.animation2

import android.animation.ValueAnimator
import android.widget.TextView
import java.util.IllegalFormatException

/** Number roll-ups on text views. */
object TextAnimations {
    /** Writes the animated value into [view] through [format]; a format that can't take it shows the plain value. */
    class NumberTextUpdateListener(private val view: TextView, private val format: String) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue
            view.text = try {
                String.format(format, value)
            } catch (e: IllegalFormatException) {
                value.toString()
            }
        }
    }

    /** The same listener under the name the countdown-to-ad screen uses. */
    class TextUpdateListener(view: TextView, format: String) :
        ValueAnimator.AnimatorUpdateListener by NumberTextUpdateListener(view, format)
}
