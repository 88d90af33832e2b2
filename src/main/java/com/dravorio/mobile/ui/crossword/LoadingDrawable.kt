/*
 * Animatable drawable that paints a loading bar. Each draw paints a bitmap background, then a
 * filled rounded rectangle inset from the edges, then each LoadingSegment on top. The segments are
 * created on the first draw because their positions need the canvas width. While running is true,
 * every draw posts a delayed message to the handler, and handling that message invalidates the
 * drawable. This produces another draw about every frameDelay milliseconds until stop clears the
 * flag.
 */
package com.dravorio.mobile.ui.crossword

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import app.crossword.LoadingSegment
import app.ad.track.StringHelper

class LoadingDrawable(val context: Context) : Drawable(), Animatable {
    val paint: Paint
    var running = false
    /**
     * Delay between frames in milliseconds; 16 ms is roughly 60 frames per second.
     */
    val frameDelay = 16
    var cornerRadius: Float
    var inset: Float
    val segments: MutableList<LoadingSegment> = ArrayList()

    // Each delayed message triggers the next animation frame.
    val handler: Handler = object : Handler() {
        // The message's contents are ignored. Any message simply causes a redraw, and draw decides
        // whether to schedule another one.
        override fun handleMessage(msg: Message) {
            invalidateSelf()
        }
    }

    init {
        paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor(StringHelper.decode("", ""))
        cornerRadius = context.resources.getDimension(com.app.mobile.ui.core.R.dimen.cornerRadius)
        inset = context.resources.getDimension(com.app.mobile.ui.core.R.dimen.inset)
    }

    /**
     * Builds the two segments from freshly read inset and cornerRadius values. The first segment
     * uses only the offset and radius. The second starts inside the right edge: with width 500,
     * inset 8 and radius 12, startX is 500 − 8 − 12 = 480.
     */
    fun addSegments(canvas: Canvas) {
        inset = context.resources.getDimension(com.app.mobile.ui.core.R.dimen.inset)
        cornerRadius = context.resources.getDimension(com.app.mobile.ui.core.R.dimen.cornerRadius)

        val firstSegment = LoadingSegment()
        firstSegment.offset = inset
        firstSegment.cornerRadius = cornerRadius
        segments.add(firstSegment)

        val secondSegment = LoadingSegment()
        val secondSegmentStartX = canvas.width.toFloat() - inset - cornerRadius
        secondSegment.startX = secondSegmentStartX
        secondSegment.tag = 1003
        secondSegment.offset = inset
        secondSegment.cornerRadius = cornerRadius
        segments.add(secondSegment)
    }

    override fun draw(canvas: Canvas) {
        // The rounded rectangle is inset on all four sides. With width 500 and inset 8, it spans x
        // from 8 to 492.
        val backRect = RectF(inset, inset, canvas.width - inset, canvas.height - inset)
        val backRectSrc = Rect(0, 0, canvas.width, canvas.height)
        val backDrawable = context.resources.getDrawable(R.drawable.loadingBackground, null) as BitmapDrawable
        canvas.drawBitmap(backDrawable.bitmap, backRectSrc, backRectSrc, Paint())
        canvas.drawRoundRect(backRect, cornerRadius, cornerRadius, paint)
        // Segments are built only while the list is empty, so they keep the positions computed
        // from the first canvas width.
        if (segments.isEmpty()) {
            addSegments(canvas)
        }
        for (segment in segments) {
            segment.draw(canvas)
        }
        // After stop, a message that is already pending still triggers one more draw, but that
        // draw schedules nothing further, which ends the loop.
        if (running) {
            handler.sendEmptyMessageDelayed(0, frameDelay.toLong())
        }
    }

    /**
     * Alpha and colour filter requests are ignored. Opacity is always reported as translucent.
     */
    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun isRunning() = running

    override fun start() {
        running = true
        // This invalidation causes the first draw, and that draw begins the delayed-message loop.
        invalidateSelf()
    }

    override fun stop() {
        running = false
    }
}
