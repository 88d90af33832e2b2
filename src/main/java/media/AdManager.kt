package media

import android.media.MediaPlayer
import androidx.annotation.RawRes
import app.permission.AppContextHolder

/** A page's sound effects: plays a raw sound (looped [loop] more times, -1 for ever), pauses and releases it. */
class AdManager {
    private var player: MediaPlayer? = null

    fun playSound(@RawRes resId: Int, loop: Int) {
        val context = AppContextHolder.appContext ?: return
        destroy()
        try {
            player = MediaPlayer.create(context, resId)?.apply {
                isLooping = loop != 0
                setOnCompletionListener { if (!isLooping) destroy() }
                start()
            }
        } catch (e: Exception) {
            player = null
        }
    }

    fun pause() {
        try {
            player?.takeIf { it.isPlaying }?.pause()
        } catch (e: IllegalStateException) {
        }
    }

    fun destroy() {
        player?.release()
        player = null
    }

    fun release() = destroy()
}
