/*
 * Draws a progress bar as alternating two-color diagonal stripes, clipped to a rounded rectangle
 * whose width is the progress fraction of the view's width. Values from XML attributes set the
 * starting colors, sizes and timing. An endlessly repeating animator, created the first time it is
 * started or cancelled, slides the stripe offset from 0 to 360 and redraws on each frame. The
 * radius, max and progress setters redraw at once, while the color setters take effect on the next
 * draw.
 */
package app.animation2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import app.animation2.ViewR as R

class StripedProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val evenPaint = Paint().apply { style = Paint.Style.FILL }
    private val oddPaint = Paint().apply { style = Paint.Style.FILL }
    /**
     * The first access also switches the view to a hardware layer, and it reads duration at that
     * moment.
     */
    private val animator by lazy {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        ValueAnimator.ofFloat(0f, 360f).apply {
            duration = this@StripedProgressView.duration
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            // With the default stripe width of 20, one even/odd pair spans 40 px, so 360 is nine
            // pairs and the jump back to 0 on restart lands on the same pattern.
            addUpdateListener { value -> setStripeOffset(value.animatedValue as Float) }
        }
    }

    private val stripePath = Path()
    private var progress = 0
    private var maxProgress = 100
    private var cornerRadius = 20f
    private var stripeWidth = 20f
    private var stripeOffset = 0f
    private var skewOffset = 45f
    /**
     * init always overwrites this value with the attribute, or 2000 when the attribute is absent.
     */
    private var duration = 3000L
    private var inset = 0f
    private var autoStart = false

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.A228pAp9ppp, 0, 0).apply {
            try {
                progress = getInt(R.styleable.A9A201ggggg, 0)
                maxProgress = getInt(R.styleable.A874j9jjjAj, 100)
                cornerRadius = getDimension(R.styleable.A746yAyyyy9, 20f)
                stripeWidth = getDimension(R.styleable.A9mmmm415Am, 20f)
                // This is the horizontal distance each stripe's bottom edge is shifted left from
                // its top edge, which sets the slant.
                skewOffset = getDimension(R.styleable.A9mmmAmm751, 45f)
                inset = getDimension(R.styleable.A9ppppA898p, 0f)
                autoStart = getBoolean(R.styleable.A569aaAa9aa, false)
                duration = getInteger(R.styleable.A557gggA9gg, 2000).toLong()
                evenPaint.color = getColor(R.styleable.A9Axx4xxx, Color.TRANSPARENT)
                oddPaint.color = getColor(R.styleable.A9l313lllAl, Color.TRANSPARENT)
            } finally {
                recycle()
            }
        }
        // 根据autoStart属性配置启动动画
        if (autoStart) {
            startAnimation()
        }
    }

    private fun setStripeOffset(value: Float) {
        stripeOffset = value
        invalidate()
    }

    // 启动动画控制接口
    fun startAnimation() {
        animator.start()
    }

    // 停止动画控制接口
    fun cancelAnimation() {
        animator.cancel()
    }

    /**
     * No invalidate is called here, so the new color shows on the next draw, for example on the
     * next animation frame.
     */
    fun setEvenColor(color: Int) {
        evenPaint.color = color
    }

    fun setOddColor(color: Int) {
        oddPaint.color = color
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidate()
    }

    fun setMaxProgress(max: Int) {
        maxProgress = max
        invalidate()
    }

    fun setProgress(value: Int) {
        progress = value
        invalidate()
    }

    // 圆角背景设置方法（仅当背景为纯色时替换）
    fun applyRoundedBackground(bgColor: Int, sColor: Int) {
        if (background is ColorDrawable) {
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(bgColor)
                // The stroke width comes from a dimension resource and the radius from the current
                // cornerRadius, so a later setCornerRadius does not change this background.
                setStroke(resources.getDimension(R.dimen.A746yAyyyy9).toInt(), sColor)
                setCornerRadius(this@StripedProgressView.cornerRadius)
            }
            background = drawable
        }
    }

    override fun onDraw(canvas: Canvas) {
        // This uses float division, so a width of 300 with progress 40 of 100 gives 120 instead of
        // truncating to 0.
        val progressWidth = width * (progress.toFloat() / maxProgress)
        val drawRect = RectF(
                inset,
                inset,
                progressWidth - inset,
                height - inset
        )

        canvas.save()
        stripePath.reset()
        stripePath.addRoundRect(drawRect, cornerRadius, cornerRadius, Path.Direction.CW)
        // clipPath uses the path as it is now, so resetting stripePath for the stripes below does
        // not change the clip; restore removes the clip afterwards.
        canvas.clipPath(stripePath)

        // For example, 120 / 20 gives 6, plus 2 makes 8 stripes to the right. Starting at -24 puts
        // the first top edge at -480 plus the offset, which is at most -120, so the left end stays
        // covered while the offset slides up to 360.
        val stripeCount = (progressWidth / stripeWidth).toInt() + 2
        for (i in -24 until stripeCount) {
            val bleed = 1f  // 1像素出血
            // The bleed makes each stripe overlap its neighbour by one pixel, so no seam shows
            // between them.
            val xStart = i * stripeWidth + stripeOffset - bleed
            val xEnd = xStart + stripeWidth + bleed

            // Kotlin's % keeps the sign, so -1 gives -1 (odd) and -2 gives 0 (even), and the
            // colors keep alternating across negative indices.
            val paint = if (i % 2 == 0) evenPaint else oddPaint

            stripePath.reset()
            stripePath.moveTo(xStart, inset)
            stripePath.lineTo(xEnd, inset)
            stripePath.lineTo(xEnd - skewOffset, height - inset)
            stripePath.lineTo(xStart - skewOffset, height - inset)
            stripePath.close()
            canvas.drawPath(stripePath, paint)
        }
        canvas.restore()
    }
}
