/*
 * Colored clickable text span whose click handler does nothing.
 */
package app.dialog

import android.view.View
import app.animation2.ColorClickableSpan

class FirstSpanClick(color: Int) : ColorClickableSpan(color) {
    override fun onClick(widget: View) {}
}
