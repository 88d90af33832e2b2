/*
 * A clickable text span base that draws its text in a fixed color with no underline; subclasses
 * supply onClick.
 */
package app.animation2

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class ColorClickableSpan(val color: Int) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
