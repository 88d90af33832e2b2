/*
 * Draws one dashed line through the centre of the view, either across its width or down its
 * height. The constructors read dash length, gap, stroke width, colour and orientation from XML
 * attributes into the public fields. The first onDraw builds the paint from those fields. Later
 * changes to dash, gap, width or colour therefore do not reach the paint. Comparing orientation
 * with defaultOrientation, which is 0, picks the horizontal case.
 */
package app.animation2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.animation2.ViewR as R

class DashedDividerView : View {

    var dashLength: Int = 0
    var gapLength: Int = 0
    var strokeWidth: Int = 0
    var color: Int = 0
    var orientation: Int = 0

    // Orientation value that draws a horizontal line
    var defaultOrientation: Int = 0

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        // Without attributes every field keeps its initial zero, so orientation equals
        // defaultOrientation and the line is horizontal.
        if (attrs == null) return
        var typedArray = context?.obtainStyledAttributes(
            attrs,
            R.styleable.Aa9534aaaaA
        )
        typedArray?.let {
            // The fallback values are raw pixels, not dp: 5 px dashes, 5 px gaps and a 3 px stroke
            // when an attribute is absent.
            dashLength = it.getDimensionPixelSize(R.styleable.Aa9aAa11aa, 5)
            gapLength = it.getDimensionPixelSize(R.styleable.AaAa9a773aa, 5)
            strokeWidth = it.getDimensionPixelSize(R.styleable.AaaA754aa9a, 3)
            color = it.getColor(R.styleable.Aaaa65A9aa, Color.BLACK)
            orientation = it.getInt(R.styleable.AgA869ggg9g, defaultOrientation)
            // The typed array is released only after all five values have been copied into fields.
            it.recycle()
        }
    }

    /**
     * The paint is created on first use, which is the first draw, after the constructors have
     * filled the fields it reads.
     */
    private val paint by lazy {
        Paint().apply {
            isAntiAlias = true
            // The qualified receiver is needed because Paint has its own color and strokeWidth,
            // which would otherwise shadow the view's fields.
            color = this@DashedDividerView.color
            style = Paint.Style.STROKE
            strokeWidth = this@DashedDividerView.strokeWidth.toFloat()
            // The interval array alternates drawn and skipped lengths. With 5 and 5, the line
            // shows 5 px on and 5 px off, starting at phase 0.
            pathEffect = DashPathEffect(
                floatArrayOf(dashLength.toFloat(), gapLength.toFloat()),
                0F
            )
        }
    }

    var count: Int = 1

    override fun onDraw(canvas: Canvas) {
        if (orientation == defaultOrientation) {
            // The line runs through the vertical middle: for a height of 10 it is drawn at y = 5
            // from x = 0 to the full width.
            val h = height * 0.5f
            canvas.drawLine(0F, h, width.toFloat(), h, paint)
        } else {
            val w = width * 0.5f
            canvas.drawLine(w, 0f, w, height.toFloat(), paint)
        }
    }
}
