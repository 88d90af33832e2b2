/*
 * Draws a pill-shaped face whose colour follows the spin state, plus a 270-degree arc turned by an
 * endless one-second animator. setSpinState and each animator frame invalidate the drawable, and
 * draw reads the state and the current angle. isRunning decides whether the arc is drawn at all.
 */
package app.animation2

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

/**
 * The background of [SpinnerButton]: a rounded button face whose colour follows the spin state
 * (1 = released, 2 = pressed, 3 = disabled), with a turning arc while it runs.
 */
class SpinnerDrawable : Drawable(), Animatable {
    private var state = 1
    private var angle = 0f
    private val facePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeCap = Paint.Cap.ROUND
    }
    private val rect = RectF()
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            angle = it.animatedValue as Float
            invalidateSelf()
        }
    }

    fun setSpinState(state: Int) {
        this.state = state
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        // Assigning color overwrites alpha, so the alpha from setAlpha is saved here and restored
        // after the colour is chosen.
        val faceAlpha = facePaint.alpha
        facePaint.color = when (state) {
            2 -> 0xFFE65100.toInt()
            3 -> 0xFFBDBDBD.toInt()
            else -> 0xFFFF6D00.toInt()
        }
        facePaint.alpha = faceAlpha
        // A radius of half the height gives semicircular ends whenever the width is at least the
        // height.
        val radius = rect.height() / 2
        canvas.drawRoundRect(rect, radius, radius, facePaint)
        if (isRunning) {
            // The arc is half the button's height and its stroke an eighth of that. For a 96 px
            // button that is a 48 px arc with a 6 px stroke, centred on the left end's semicircle.
            val size = rect.height() * 0.5f
            arcPaint.strokeWidth = size / 8
            val left = rect.left + radius - size / 2
            val top = rect.centerY() - size / 2
            canvas.drawArc(left, top, left + size, top + size, angle, 270f, false, arcPaint)
        }
    }

    override fun start() {
        // This guard stops a repeated start from resetting the angle back to 0.
        if (!animator.isStarted) animator.start()
    }

    override fun stop() {
        animator.cancel()
        invalidateSelf()
    }

    override fun isRunning(): Boolean = animator.isRunning

    override fun setAlpha(alpha: Int) {
        facePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        facePaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
