/*
 * On each finger lift, finds the clickable span under the touch point. It runs that span's click
 * and then onSpanClick, or runs onOtherClick when no span is there. Every event is reported as
 * handled.
 */
package app.animation2

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class SpanClickMovementMethod(
    private val onSpanClick: () -> Unit,
    private val onOtherClick: () -> Unit
) : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Converts the touch point into layout coordinates by removing the text padding and
            // adding the current scroll.
            val x = (event.x.toInt() - widget.totalPaddingLeft + widget.scrollX)
            val y = (event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            // Before layout exists, the event is reported as unhandled.
            val layout = widget.layout ?: return false
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val spans = buffer.getSpans(off, off, ClickableSpan::class.java)
            if (spans.isNotEmpty()) {
                // Only the first span found at that offset is clicked, even when several overlap.
                spans[0].onClick(widget)
                onSpanClick()
            } else {
                onOtherClick()
            }
        }
        // Down, move and all other events are consumed too, so the base class's link handling
        // never runs.
        return true
    }
}
