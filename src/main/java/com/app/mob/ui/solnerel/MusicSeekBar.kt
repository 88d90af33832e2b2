package com.app.mob.ui.solnerel

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/** The player's progress bar, set by the track's duration and the position played (ms). */
class MusicSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs) {
    fun setDuration(duration: Int) {
        max = duration
    }

    fun setPosition(position: Int) {
        progress = position
    }
}
