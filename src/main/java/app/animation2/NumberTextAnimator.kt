/*
 * Animates a TextView's text from one number to another. A float ValueAnimator with accelerating
 * timing drives the value. A listener formats each frame's value with a single format string that
 * is built once up front, then writes the result to the view.
 */
package app.animation2

import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import app.ad.track.Strings
import app.text.StringConcat

fun TextView.animateNumber(startNumber: Number = 0f, endNumber: Number, duration: Long) {
    val animator = ValueAnimator.ofFloat(
        startNumber.toFloat(),
        endNumber.toFloat()
    )
        .setDuration(duration)
    val format = StringConcat.concat(
        "%1\$01.",
        Strings.decode(if (endNumber is Float) "" else "", ""),
        ""
    )
    animator.setInterpolator(AccelerateInterpolator())
    animator.addUpdateListener(NumberTextUpdateListener(this, format))
    animator.start()
}

private class NumberTextUpdateListener(
    private val view: TextView,
    private val format: String
) :
    ValueAnimator.AnimatorUpdateListener {
    /**
     * Each frame, the animator's current Float is passed as the first positional argument to
     * String.format, which uses the default locale.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.getAnimatedValue()
        val outputText = String.format(format, value)
        view.text = outputText
    }
}
