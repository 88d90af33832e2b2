package app.sound

import android.media.MediaPlayer
import androidx.annotation.RawRes
import app.permission.AppContextHolder

/** Plays a short raw sound once; where no player can be made (no context, no audio) nothing plays. */
class SoundPlayer {
    companion object {
        fun play(@RawRes resId: Int) {
            val context = AppContextHolder.appContext ?: return
            try {
                MediaPlayer.create(context, resId)?.apply {
                    setOnCompletionListener { it.release() }
                    start()
                }
            } catch (e: Exception) {
                // no sound
            }
        }

        fun playRawSound(@RawRes resId: Int) = play(resId)
    }

    object RawSounds {
        fun play(@RawRes resId: Int) = SoundPlayer.play(resId)
    }
}

/** The same player under the name some screens use. */
object RawSounds {
    fun play(@RawRes resId: Int) = SoundPlayer.play(resId)
}
