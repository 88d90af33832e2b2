/*
 * Paints its bounds, taken from 0,0 rather than the bounds' left and top, as a filled rectangle
 * topped onto a curved bottom edge. The fill is one solid color or, for several colors, a
 * top-to-bottom linear gradient with evenly spaced stops. Alpha and color filter calls have no
 * effect.
 */
package app.animation2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable

class ArcGradientDrawable(private val arcHeight: Int, private vararg val colors: Int) : Drawable() {

    /**
     * Spaces the stops evenly from 0 to 1. For example, with three colors the step is 0.5, the
     * loop adds 0 and 0.5, and then 1 is appended.
     */
    private fun gradientStops(): FloatArray {
        if (colors.size < 2) return floatArrayOf(1f)
        val step = 1f / (colors.size - 1)
        val list = mutableListOf<Float>()
        var position = 0f
        while (list.size < colors.size - 1) {
            list.add(position)
            position += step
        }
        // The last stop is set to exactly 1 rather than accumulated, so rounding from the repeated
        // additions cannot leave it short of 1.
        list.add(1f)
        return list.toFloatArray()
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()

        val paint = Paint().apply {
            isAntiAlias = true
            if (colors.size == 1) {
                color = colors[0]
            } else {
                shader = LinearGradient(0f, 0f, 0f, height.toFloat(), colors, gradientStops(), Shader.TileMode.CLAMP)
            }
            style = Paint.Style.FILL
        }

        canvas.drawRect(Rect(0, 0, width, height - arcHeight), paint)

        val path = Path().apply {
            moveTo(0f, (height - arcHeight).toFloat())
            // The control point is at the bottom center, so the curve's midpoint lies at height
            // minus arcHeight/2. The fill covers the area between the straight chord and this
            // curve.
            quadTo((width / 2).toFloat(), height.toFloat(), width.toFloat(), (height - arcHeight).toFloat())
        }

        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
