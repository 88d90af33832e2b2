/*
 * Trims the extra vertical space a font adds above and below each line. Every setText call sends
 * the text through adjustLineHeight, which copies it into a SpannableStringBuilder with one
 * LineHeightSpan over its full length. At layout time that span pulls each line's ascent and
 * descent in toward the measured text bounds. Font padding is turned off so it does not add the
 * space back.
 */
package app.animation2

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.abs

open class LineHeightTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
  init {
    includeFontPadding = false
  }

  // Trims the line height to the actual bounds of the text
  fun adjustLineHeight(text: CharSequence?): SpannableStringBuilder? {
    if (text == null) return null

    val builder = SpannableStringBuilder(text)
    builder.setSpan(object : LineHeightSpan {
      override fun chooseHeight(
          sourceText: CharSequence,
          start: Int,
          end: Int,
          spanstartv: Int,
          lineHeight: Int,
          tfm: Paint.FontMetricsInt
      ) {
        val bounds = Rect()
        paint.getTextBounds(sourceText.toString(), 0, sourceText.length, bounds)

        val fontAscent = tfm.descent - tfm.ascent
        val actualAscent = Math.max(textSize.toInt(), bounds.bottom - bounds.top)
        val ascentDiffTop = abs(tfm.ascent - bounds.top)
        val ascentDiffBottom = tfm.descent - bounds.bottom
        val ascentDiffMax = Math.min(ascentDiffTop, ascentDiffBottom)

        // When neither edge would cross the ink, both edges shrink by half the slack; otherwise
        // the nearer edge is pinned to the bounds. Example: ascent -40, descent 10, textSize 36
        // and bounds -30..5 give needAdjust 7 and ascentDiffMax 5, so descent becomes 5 and ascent
        // becomes -31.
        val needAdjust = (fontAscent - actualAscent) / 2
        if (needAdjust < ascentDiffMax) {
          tfm.ascent += needAdjust
          tfm.descent -= needAdjust
        } else if (ascentDiffTop < ascentDiffBottom) {
          tfm.ascent = bounds.top
          tfm.descent = tfm.ascent + actualAscent
        } else {
          tfm.descent = bounds.bottom
          tfm.ascent = tfm.descent - actualAscent
        }
      }
    }, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    return builder
  }

  override fun setText(text: CharSequence?, type: TextView.BufferType?) {
    super.setText(adjustLineHeight(text), type)
  }
}
