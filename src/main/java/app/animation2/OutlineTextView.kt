package app.animation2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.AutoSizeableTextView
import com.app.mobile.ui.core.R

/**
 * Text view that draws an outline around its text.
 *
 *  We have also added the attribute 'fakeBold' which is applied to the paint if set.
 **/
@SuppressLint("RestrictedApi")
class OutlineTextView : AppCompatTextView, AutoSizeableTextView {

    @JvmField
    var strokeColor = 0
    @JvmField
    var strokeWidth = 0f
    @JvmField
    var fakeBold = false
    @JvmField
    var defaultStrokeWidth = 0f


    // Set while drawing so the text color changes in onDraw don't trigger a redraw
    @JvmField
    var drawingOutline = false

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attribs: AttributeSet?) : super(context, attribs) {
        readAttributes(context, attribs)
    }

    constructor(context: Context, attribs: AttributeSet?, defStyle: Int) : super(context, attribs, defStyle) {
        readAttributes(context, attribs)
    }

    fun readAttributes(context: Context?, attrs: AttributeSet?) {
        if (attrs != null) {
            val array = context?.obtainStyledAttributes(attrs, R.styleable.OutlineTextView)!!

            // Default is the current text color
            strokeColor = array.getColor(R.styleable.OutlineTextView_outlineColor, currentTextColor)
            // Default is the default stroke width
            strokeWidth = array.getDimension(R.styleable.OutlineTextView_outlineWidth, defaultStrokeWidth)
            // Whether to apply fake bold
            fakeBold = array.getBoolean(R.styleable.OutlineTextView_fakeBold, false)
            array.recycle()
        } else {
            strokeColor = currentTextColor
            strokeWidth = defaultStrokeWidth
        }
        if (this.strokeWidth != null) {
            strokeWidth = this.strokeWidth
        }
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = width
    }

    fun setStrokeWidthDimension(unit: Int, width: Float) {
        strokeWidth = TypedValue.applyDimension(
          unit, width,
          context.resources.displayMetrics
        )
    }

    override fun invalidate() {
        if (drawingOutline) return
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (strokeWidth > 0) {
            drawingOutline = true
            val paint = paint

            // Draw the filled text
            paint.style = Paint.Style.FILL
            paint.isFakeBoldText = fakeBold
            super.onDraw(canvas)

            // Save the text color
            val textColor = currentTextColor

            // Draw text stroke
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            setTextColor(strokeColor)
            super.onDraw(canvas)

            // Revert text color
            setTextColor(textColor)
            drawingOutline = false
        } else {
            super.onDraw(canvas)
        }
    }
}
