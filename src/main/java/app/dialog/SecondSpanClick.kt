/*
 * Colored clickable span for the hint's second range, and clicking it does nothing.
 */
package app.dialog

import android.view.View
import app.animation2.ColorClickableSpan

class SecondSpanClick(color: Int) : ColorClickableSpan(color) {
    override fun onClick(widget: View) {}
}
