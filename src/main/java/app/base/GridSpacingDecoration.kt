/*
 * Sets per-item offsets for a RecyclerView grid: the column is the adapter position modulo
 * spanCount, the horizontal gap is shared between neighbouring columns, and includeEdge decides
 * whether the outer borders and the first row also get spacing.
 */
package app.base

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    private val spanCount: Int = 1,
    private val xSpacing: Int,
    private val ySpacing: Int,
    private val includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {

    constructor(spanCount: Int = 1, spacing: Int, includeEdge: Boolean = false) : this(
        spanCount,
        spacing,
        spacing,
        includeEdge
    )

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column

        if (includeEdge) {
            // With spanCount 3 and xSpacing 30, columns get left/right 30/10, 20/20 and 10/30, so
            // each pair of neighbours adds up to 30; multiplying before dividing reduces integer
            // truncation.
            outRect.left = xSpacing - column * xSpacing / spanCount // spacing - column * ((1f / spanCount) * spacing)
            outRect.right =
                (column + 1) * xSpacing / spanCount // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = ySpacing
            }
            outRect.bottom = ySpacing // item bottom
        } else {
            // Without edges, spanCount 3 and xSpacing 30 give 0/20, 10/10 and 20/0, so the outer
            // sides stay flush.
            outRect.left = column * xSpacing / spanCount // column * ((1f / spanCount) * spacing)
            outRect.right =
                xSpacing - (column + 1) * xSpacing / spanCount // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = ySpacing // item top
            }
        }
    }
}
