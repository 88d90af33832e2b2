/*
 * A span that scales the text size by proportion and sets a color without underline. Measuring
 * applies only the scaling, so layout size matches the drawn size.
 */
package app.animation2

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

open class ScaledColorSpan constructor(@JvmField val proportion: Float, @JvmField val color: Int) : MetricAffectingSpan() {

  override fun updateDrawState(ds: TextPaint) {
    ds.textSize = ds.textSize * proportion
    ds.color = color
    ds.isUnderlineText = false
  }

  override fun updateMeasureState(ds: TextPaint) {
    ds.textSize = ds.textSize * proportion
  }
}
