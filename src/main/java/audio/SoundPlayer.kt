package audio

import android.media.MediaPlayer
import androidx.annotation.RawRes
import app.permission.AppContextHolder

/**
 * Plays the screens' raw sounds: one sound at a time, [play] with a loop count (0 = once, -1 = forever),
 * [pause]/[resume] follow the screen, [release] frees the player. Where no player can be made nothing plays.
 */
class SoundPlayer {
    private var player: MediaPlayer? = null

    fun play(@RawRes resId: Int, loop: Int = 0) {
        val context = AppContextHolder.appContext ?: return
        release()
        player = try {
            MediaPlayer.create(context, resId)?.apply {
                isLooping = loop < 0
                var remaining = loop
                setOnCompletionListener { if (remaining-- > 0) it.start() }
                start()
            }
        } catch (e: Exception) {
            null
        }
    }

    fun pause() {
        player?.takeIf { it.isPlaying }?.pause()
    }

    fun resume() {
        player?.start()
    }

    fun stop() = pause()

    fun release() {
        player?.release()
        player = null
    }
}

/** Short one-shot effects (e.g. the sound of a wrong answer). */
object SoundEffects {
    private val player = SoundPlayer()

    fun playEffect(@RawRes resId: Int) = player.play(resId, 0)
}
