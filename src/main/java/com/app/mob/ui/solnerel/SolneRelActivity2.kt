/*
 * Shows one audio item's title and rounded cover image, and plays its audio with a play/pause
 * button and a seek bar. The item is parsed lazily from an intent extra, and the MediaPlayer is
 * created lazily with this activity as its prepared, error, completion and info listener.
 * initViews starts asynchronous preparation, and a click can start playback only after onPrepared
 * sets the prepared flag and builds the countdown timer. The player and the timer are started and
 * paused together, and each timer tick turns the remaining time into a seek bar position.
 */
package com.app.mob.ui.solnerel

import EllaVio.EventReporter
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.timer.CountDownTimerImpl
import androidx.core.timer.OnTimerListener
import app.base.BaseActivity
import com.app.mobile.ui.core.R as CoreR
import databinding.ActivityMusicTimerBinding
import imageloader.ImageLoaderProvider
import app.image.ImageRequest
import coil.transform.RoundedCornersTransformation
import app.logger.Logger.AdLogger as AppLogger
import app.solnerel.SolneRelViewModel
import app.solnerel.parseSolneRel
import app.util.StatusBarHelper
import app.ad.track.StringHelper

class SolneRelActivity2 :
    BaseActivity(),
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnBufferingUpdateListener,
    OnTimerListener {
    override fun getScreenName(): String = StringHelper.decode("", "")

    override val binding by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityMusicTimerBinding.inflate(layoutInflater)
    }

    override val viewModel: SolneRelViewModel by viewModels()
    /**
     * Parsing runs on the first access of item, in initViews, and every use treats the result as
     * possibly null.
     */
    private val itemLazy = lazy {
        intent.getStringExtra(StringHelper.decode("", ""))
            .parseSolneRel()
    }
    private val item by itemLazy
    /**
     * All listeners are attached before any prepare call, so the onPrepared callback cannot be
     * missed.
     */
    private val playerLazy = lazy {
        MediaPlayer()
            .apply {
                setOnPreparedListener(this@SolneRelActivity2)
                setOnErrorListener(this@SolneRelActivity2)
                setOnCompletionListener(this@SolneRelActivity2)
                setOnInfoListener(this@SolneRelActivity2)
                setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
    }
    private val player by playerLazy
    /**
     * Stays false until onPrepared, which keeps onPlayClick from calling start on an unprepared
     * player.
     */
    private var prepared = false
    /**
     * Null until onPrepared, so every call goes through ?. and is skipped before preparation
     * finishes.
     */
    private var countDownTimer: CountDownTimerImpl? = null

    override fun initViews() {
        StatusBarHelper.setStatusBarColor(this, Color.WHITE, true)
        (binding.includeLayout.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            0,
            StatusBarHelper.getStatusBarHeight(this),
            0,
            0,
        )
        binding.includeLayout.setup()
        binding.includeLayout.setTitle(item?.title ?: StringHelper.decode("", ""))
        val coverImage = binding.coverImage
        val coverUrl = item?.img1
        val imageLoader = ImageLoaderProvider.get(coverImage.context)
        val requestBuilder = ImageRequest.Builder(coverImage.context)
        requestBuilder.data = coverUrl
        val targetBuilder = requestBuilder.target(coverImage)
        val cornerRadius = resources.getDimension(CoreR.dimen.corner_radius)
        targetBuilder.transformation(RoundedCornersTransformation(cornerRadius, cornerRadius, cornerRadius, cornerRadius))
        imageLoader.enqueue(targetBuilder.build())
        binding.titleText.text = item?.title ?: StringHelper.decode("", "")
        binding.playButton.setOnClickListener(this::onPlayClick)
        // reset puts the player in the idle state that setDataSource needs, and prepareAsync
        // returns at once, with the result arriving in onPrepared.
        player.reset()
        player.setDataSource(item?.mp3Url)
        player.prepareAsync()
        AppLogger.log("\u97f3\u4e50\u5f00\u59cb\u52a0\u8f7d:" + item?.mp3Url)
    }

    private fun onPlayClick(v: View) {
        // isPlaying is checked before prepared, so a click while playing pauses instead of
        // restarting.
        when {
            player.isPlaying -> {
                player.pause()
                countDownTimer?.pause()
                binding.playButton.setImageResource(R.drawable.ic_music_play)
            }
            prepared -> {
                player.start()
                countDownTimer?.start()
                binding.playButton.setImageResource(R.drawable.ic_music_pause)
            }
            // The player has not finished preparing yet
            else -> {
                EventReporter.trackEvent(StringHelper.decode("", ""))
                AppLogger.log(
                    StringHelper.decode("", ""),
                )
            }
        }
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        AppLogger.log(
            "" + what + "," + extra,
        )
        // Returning false reports the error as unhandled, so MediaPlayer then calls onCompletion,
        // which restores the play icon.
        return false
    }

    override fun onCompletion(mp: MediaPlayer?) {
        binding.playButton.setImageResource(R.drawable.ic_music_play)
    }

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        AppLogger.log(
            "" + what + "," + extra,
        )
        return false
    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
    }

    override fun onPrepared(mp: MediaPlayer) {
        AppLogger.log(
            "\u97f3\u4e50\u52a0\u8f7d\u5b8c\u6210,duration:" + mp.duration,
        )
        prepared = true
        binding.seekBar.setDuration(mp.duration)
        // Ticks every 200 ms to move the progress along
        countDownTimer = CountDownTimerImpl(mp.duration.toLong(), 200L).apply {
            setOnTimerListener(this@SolneRelActivity2)
        }
    }

    /**
     * Only the player is paused here. prepared stays true, so a later click takes the start
     * branch.
     */
    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After release the player must not be used again.
        player.release()
        countDownTimer?.release()
    }

    override fun onTick(millisUntilFinished: Long) {
        // The position is the elapsed time: with a duration of 180000 ms and 150000 ms remaining,
        // the seek bar moves to 30000.
        binding.seekBar.setPosition((player.duration - millisUntilFinished).toInt())
    }

    override fun onFinish() {
    }

    override fun onCancel() {
    }
}
