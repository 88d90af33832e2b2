/*
 * Spaces grid cells evenly and draws a bitmap in the gap after each visible child except the last.
 * The gap width is computed once from the screen width minus two dimension resources, divided over
 * spanCount - 1 gaps. getItemOffsets splits that gap between the two sides of each cell by column,
 * and onDraw uses the same width to place the bitmaps.
 */
package app.grid.decor

import app.cluster.AppContextHolder
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.mobile.ui.core.R

class GridSpacingDecoration(
    private val context: Context,
    private val spanCount: Int,
    private val bitmapResourceGetter: BitmapResourceGetter,
) : RecyclerView.ItemDecoration() {

    private val spacing = (AppContextHolder.getScreenWidth() - context.resources.getDimension(
        R.dimen.G7mmm603Gmm) - context.resources.getDimension(R.dimen.L9yyyy934yL) * spanCount) / (spanCount - 1)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount

        // For example, with spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets
        // 0/20, 10/10 and 20/0, so each pair of neighbours adds up to a 30-pixel gap.
        outRect.left = (spacing * column / spanCount).toInt()
        outRect.right = (spacing - spacing * (column + 1) / spanCount).toInt()
    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val childCount = parent.childCount
        val paint = Paint()

        // Draws a bitmap in the gap after every child except the last one.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val left = (child.right - 22).toFloat()
            val right = spacing / 2 + left
            val top = context.resources.getDimension(
                R.dimen.G7mmm603Gmm)

            // The resource is picked by the child's index among the visible children, not by its
            // adapter position.
            val decodeResource = BitmapFactory.decodeResource(context.resources, bitmapResourceGetter.getBitmapResId(i))

            c.drawBitmap(decodeResource, right, top, paint)
        }
    }
}
