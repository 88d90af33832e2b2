package app.crossword

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/**
 * One light bar of the crossword's loading tile: it sweeps along the tile's top and bottom edges,
 * one step per drawn frame; the segment tagged 1003 starts at the right and runs the other way.
 */
class LoadingSegment {
    var startX = 0f
    var offset = 0f
    var cornerRadius = 0f
    var tag = 0
    private var position = -1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; alpha = 160 }

    fun draw(canvas: Canvas) {
        val width = canvas.width.toFloat()
        val length = width / 4
        val step = width / 60
        if (position < 0f) position = if (tag == 1003) startX else offset
        position += if (tag == 1003) -step else step
        if (position > width - offset) position = offset
        if (position < offset) position = width - offset - cornerRadius
        val top = RectF(position, offset, (position + length).coerceAtMost(width - offset), offset + cornerRadius / 2)
        val bottom = RectF(width - top.right, canvas.height - offset - cornerRadius / 2, width - top.left, canvas.height - offset)
        canvas.drawRoundRect(top, cornerRadius / 4, cornerRadius / 4, paint)
        canvas.drawRoundRect(bottom, cornerRadius / 4, cornerRadius / 4, paint)
    }
}
