/*
 * A clickable span base that sets a fixed text color and a fixed text size in pixels and removes
 * the underline; subclasses implement onClick.
 */
package app.animation2

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class ColorSizeClickableSpan(val color: Int, val textSize: Int) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.textSize = textSize.toFloat()
        ds.isUnderlineText = false
    }
}
