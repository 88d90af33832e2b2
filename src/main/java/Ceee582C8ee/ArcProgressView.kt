/*
 * Draws a circular arc gauge: a track arc over the full sweep and a progress arc over a fraction
 * of it, both centered in the view and sharing one stroke Paint. Attributes are read at
 * construction into public fields, then applyPaintStyle configures the stroke and update turns
 * progress into a target sweep angle. With animation on, update starts an ObjectAnimator that
 * drives currentSweepAngle through its setter, and each step invalidates so onDraw repaints and
 * reports the drawn progress to the listener. Only setProgress, setStrokeWidth and
 * setCurrentSweepAngle trigger further work; the other setters just store a field.
 */
package Ceee582C8ee

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import com.b.w.mob.ui.home.R
import app.ad.track.Strings as StringDecoder
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min

class ArcProgressView : View {

    @JvmField
    var strokeWidth: Float = 0f
    @JvmField
    var strokeCap: Int = 0
    @JvmField
    var radius: Float = 0f
    @JvmField
    var startAngle: Float = 0f
    @JvmField
    var canvasRotation: Float = 0f
    @JvmField
    var trackColor: Int = 0
    @JvmField
    var useGradient: Boolean = false
    @JvmField
    var progressColor: Int = 0
    @JvmField
    var gradientStartColor = 0
    @JvmField
    var gradientEndColor = 0
    @JvmField
    var animated: Boolean = false
    @JvmField
    var progress: Float = 0f
    /**
     * Sweep for the current progress, computed in update; drawn directly when animation is off.
     */
    @JvmField
    var targetSweepAngle: Float = 0f
    /**
     * Angle drawn while animating; update resets it to 0 and the animator advances it toward
     * targetSweepAngle.
     */
    @JvmField
    var currentSweepAngle: Float = 0f
    @JvmField
    var listener: OnProgressListener? = null
    @JvmField
    var animator: ObjectAnimator? = null
    @JvmField
    var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Full sweep of the track that maxProgress maps onto, e.g. 360 for a full ring or 270 for an
     * open gauge.
     */
    @JvmField
    var sweepAngle: Float = 360f
    @JvmField
    var animDuration: Long = 500L
    /**
     * Divisor in update, so a value of 0 gives NaN or infinite sweep angles.
     */
    @JvmField
    var maxProgress: Float = 1F

    constructor(context: Context) : super(context) {
        parseAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        parseAttributes(attrs)
    }

    /**
     * Clears the shader drawProgress may have left from the previous frame so the track is painted
     * in plain trackColor.
     */
    fun drawBackground(canvas: Canvas, rectF: RectF) {
        paint.shader = null
        paint.color = trackColor
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint)
    }

    /**
     * A SweepGradient centered at (x, y) overrides the paint color when useGradient is set. When
     * animating, the listener gets progress exactly once the angle reaches the target, otherwise a
     * value scaled back from the angle, e.g. 90 of sweepAngle 360 with maxProgress 1 reports 0.25.
     */
    fun drawProgress(canvas: Canvas, x: Int, y: Int, rectF: RectF) {
        paint.color = progressColor
        if (useGradient) {
            paint.shader = SweepGradient(x.toFloat(), y.toFloat(), gradientStartColor, gradientEndColor)
        }
        if (animated) {
            canvas.drawArc(rectF, startAngle, currentSweepAngle, false, paint)
            listener?.onProgressChanged(when (currentSweepAngle) {
                targetSweepAngle -> progress
                else -> (currentSweepAngle * maxProgress) / sweepAngle
            })
        } else {
            canvas.drawArc(rectF, startAngle, targetSweepAngle, false, paint)
            listener?.onProgressChanged(progress)
        }
    }

    /**
     * For AT_MOST the view asks for the diameter plus a stroke width on each side plus horizontal
     * padding, capped by the available size; e.g. radius 40 and stroke 8 give ceil(96) plus
     * padding. Other modes return the spec size unchanged. The same horizontal padding is used for
     * both width and height.
     */
    fun measureDimension(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        return when (mode) {
            MeasureSpec.AT_MOST -> {
                min((ceil((radius.toDouble() + strokeWidth) * 2) + paddingLeft + paddingRight).toInt(), size)
            }
            else -> size
        }
    }

    /**
     * Called from both constructors; with null attrs every field takes its default. Ending with
     * applyPaintStyle and update makes the paint and target angle match the loaded values.
     */
    fun parseAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressView)
        strokeWidth = ta.getDimension(R.styleable.ArcProgressView_strokeWidth, 0F)
        strokeCap = ta.getInt(R.styleable.ArcProgressView_strokeCap, 0)
        radius = ta.getDimension(R.styleable.ArcProgressView_radius, 0F)
        startAngle = ta.getFloat(R.styleable.ArcProgressView_startAngle, 0F)
        canvasRotation = ta.getFloat(R.styleable.ArcProgressView_canvasRotation, 0F)
        sweepAngle = ta.getFloat(R.styleable.ArcProgressView_sweepAngle, 360f)
        trackColor = ta.getColor(R.styleable.ArcProgressView_trackColor,
                Color.parseColor(StringDecoder.decode("", "")))
        useGradient = ta.getBoolean(R.styleable.ArcProgressView_useGradient, false)
        progressColor = ta.getColor(R.styleable.ArcProgressView_progressColor,
                Color.parseColor(StringDecoder.decode("", "")))
        gradientStartColor = ta.getColor(R.styleable.ArcProgressView_progressColor,
                Color.parseColor(StringDecoder.decode("", "")))
        gradientEndColor = ta.getColor(R.styleable.ArcProgressView_progressColor,
                Color.parseColor(StringDecoder.decode("", "")))
        animated = ta.getBoolean(R.styleable.ArcProgressView_animated, false)
        animDuration = ta.getInt(R.styleable.ArcProgressView_animDuration, 500).toLong()
        maxProgress = ta.getFloat(R.styleable.ArcProgressView_maxProgress, 1F)
        progress = ta.getFloat(R.styleable.ArcProgressView_progress, 0F)
        applyPaintStyle()
        update()
    }

    fun setAnimated(animated: Boolean) {
        this.animated = animated
    }

    fun setTrackColor(trackColor: Int) {
        this.trackColor = trackColor
    }

    /**
     * Called by the animator on each frame; invalidate makes the new angle visible.
     */
    fun setCurrentSweepAngle(currentSweepAngle: Float) {
        this.currentSweepAngle = currentSweepAngle
        invalidate()
    }

    fun setAnimDuration(animDuration: Long) {
        this.animDuration = animDuration
    }

    fun setGradientEndColor(colorEnd: Int) {
        this.gradientEndColor = colorEnd
    }

    fun setMaxProgress(maxProgress: Float) {
        this.maxProgress = maxProgress
    }

    fun setOnProgressListener(listener: OnProgressListener) {
        this.listener = listener
    }

    /**
     * strokeCap codes map 1 to ROUND, 2 to SQUARE and anything else to BUTT; the style is always
     * STROKE so arcs are outlines.
     */
    fun applyPaintStyle() {
        paint.strokeWidth = strokeWidth
        when (strokeCap) {
            1 -> paint.strokeCap = Paint.Cap.ROUND
            2 -> paint.strokeCap = Paint.Cap.SQUARE
            else -> paint.strokeCap = Paint.Cap.BUTT
        }
        paint.style = Paint.Style.STROKE
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        update()
    }

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    fun setCanvasRotation(canvasRotation: Float) {
        this.canvasRotation = canvasRotation
    }

    fun setGradientStartColor(colorStart: Int) {
        this.gradientStartColor = colorStart
    }

    fun setStartAngle(startAngle: Float) {
        this.startAngle = startAngle
    }

    fun setStrokeWidth(strokeWidth: Float) {
        this.strokeWidth = strokeWidth
        applyPaintStyle()
    }

    fun setSweepAngle(sweepAngle: Float) {
        this.sweepAngle = sweepAngle
    }

    fun setUseGradient(useGradient: Boolean) {
        this.useGradient = useGradient
    }

    /**
     * Radius is fitted to the smaller inner dimension minus a stroke on each side and never grows
     * past the current value; e.g. a 200x120 view without padding and stroke 10 has diameterVer
     * 100, so radius is at most 50. The fitted value is stored back into radius.
     */
    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {

            val cx: Int = this@ArcProgressView.width / 2
            val cy: Int = this@ArcProgressView.height / 2
            val diameterHor: Float = (this@ArcProgressView.width.toFloat() - paddingLeft.toFloat() - paddingRight.toFloat()) - strokeWidth * 2F
            val diameterVer: Float = (this@ArcProgressView.height.toFloat() - paddingTop.toFloat() - paddingBottom.toFloat()) - strokeWidth * 2F
            radius = min(floor(min(diameterHor, diameterVer) / 2F), radius)

            // Rotation about the center is wrapped in save/restore so it does not carry over to
            // later drawing on this canvas.
            save()

            if (canvasRotation != 0F) {
                rotate(canvasRotation, cx.toFloat(), cy.toFloat())
            }

            val rectF = RectF(cx.toFloat() - radius, cy.toFloat() - radius, cx.toFloat() + radius, cy.toFloat() + radius)

            drawBackground(this, rectF)
            drawProgress(this, cx, cy, rectF)

            restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureDimension(widthMeasureSpec), measureDimension(heightMeasureSpec))
    }

    /**
     * Progress is clamped only from above, then scaled to an angle, e.g. progress 0.5, max 1 and
     * sweep 270 give 135. Resetting currentSweepAngle to 0 makes every animation start from an
     * empty arc.
     */
    fun update() {
        progress = min(progress, maxProgress)
        targetSweepAngle = (progress / maxProgress) * sweepAngle
        currentSweepAngle = 0F

        if (animated) {
            // Cancelling the previous animator keeps two animators from writing currentSweepAngle
            // at once.
            animator?.cancel()
            // The animated property is resolved by name through its public setter.
            animator = ObjectAnimator.ofFloat(this, StringDecoder.decode("", ""), targetSweepAngle)
            animator?.let {
                it.duration = animDuration
                it.start()
            }
        }

        invalidate()
    }

    /**
     * Receives a progress value every time the progress arc is drawn, not only when it changes.
     */
    interface OnProgressListener {
        fun onProgressChanged(progress: Float)
    }
}
