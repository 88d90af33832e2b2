/*
 * Draws a rounded rectangle filled with a vertical gradient or a plain color and, while started, a
 * centred circle that grows each frame and then restarts. start and stop flip the running flag and
 * invalidate. Each running draw posts a delayed message, and the handler answers it with another
 * invalidate, so frames continue only while running is true. The gradient shader is cached and
 * cleared whenever the colors or bounds change, so the next draw rebuilds it for the current
 * height.
 */
package ui.spinner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import app.ad.track.StringHelper
import com.app.mobile.ui.core.R

class LoadingDrawable(context: Context) : Drawable(), Animatable {
    private var running = false
    private var colors: IntArray? = null
    private var gradientShader: Shader? = null
    private var cornerRadius: Float = 54f
    private var speed = 15f
    private var rippleRadius = 15f
    private var bgPaint: Paint = Paint()
    private val ripplePaint: Paint = Paint()
    /**
     * Any message only invalidates the drawable, which leads to the next draw call.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            invalidateSelf()
        }
    }

    fun getColors(): IntArray? {
        return colors
    }

    fun setBackgroundColor(bgColor: Int) {
        bgPaint!!.color = bgColor
    }

    fun setColors(bgColors: IntArray) {
        colors = bgColors
        gradientShader = null
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
    }

    /**
     * Clearing the cache makes draw build a new gradient. A null array keeps the shader null, so
     * the plain bgPaint color is used.
     */
    fun setGradientColors(newColors: IntArray?) {
        colors = newColors
        gradientShader = null
    }

    fun setRippleColor(rippleColor: Int) {
        ripplePaint!!.color = rippleColor
    }

    fun setSpeed(newSpeed: Int) {
        speed = newSpeed.toFloat()
    }

    override fun isRunning(): Boolean {
        return running
    }

    override fun draw(canvas: Canvas) {
        if(null != colors && null == gradientShader){
            gradientShader =  LinearGradient(
                0f, 0f, 0f, canvas.height.toFloat(),
                colors!!,null,
                Shader.TileMode.CLAMP
            )
        }
        // A null shader leaves bgPaint filling with its own color.
        bgPaint.shader = gradientShader

        canvas.drawRoundRect(RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), cornerRadius, cornerRadius, bgPaint)
        if (running) {
            // With width 200 and speed 15, the radius runs 15, 30 … 105. Because 105 exceeds the
            // integer half-width of 100, it then drops back to 15.
            canvas.drawCircle(canvas.width / 2.0f, canvas.height / 2.0f, rippleRadius, ripplePaint)
            // Grow the ripple each frame and restart it once it passes half the width
            rippleRadius = if (rippleRadius > canvas.width / 2) speed else rippleRadius + speed
            handler.sendEmptyMessageDelayed(0, 16)
        }
    }

    // the gradient spans the height: built again for the new size
    override fun onBoundsChange(bounds: Rect) {
        gradientShader = null
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}


    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun start() {
        running = true
        invalidateSelf()
    }

    override fun stop() {
        running = false
        invalidateSelf()
    }

    init {
        // The speed comes from a dimension in pixels and replaces the 15f default. A later
        // setSpeed call overrides it.
        speed = context.resources.getDimension(R.dimen.ripple_speed)
        bgPaint.isAntiAlias = true
        bgPaint.style = Paint.Style.FILL
        bgPaint.color = Color.parseColor(StringHelper.decode("", ""))
        ripplePaint.isAntiAlias = true
        ripplePaint.style = Paint.Style.FILL
        ripplePaint.color = Color.parseColor(StringHelper.decode("", ""))
    }
}
