/*
 * CountdownView stacks three text views vertically and counts down to the next local midnight,
 * refreshing the time once a second until it is stopped or detached. TextLottieView keeps two
 * strings and copies them into the animation's content description on every change.
 */
package app.countdown

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView

/** A title, a subtitle and a running "HH:MM:SS" countdown of the time left today. */
class CountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val subtitleView = TextView(context)
    private val timeView = TextView(context)
    private var timer: CountDownTimer? = null

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(subtitleView)
        addView(timeView)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setSubtitle(subtitle: String) {
        subtitleView.text = subtitle
    }

    fun startCountdown() {
        // Cancels any running timer first, so only one timer writes to timeView.
        stopCountdown()
        val now = System.currentTimeMillis()
        // The zone offset turns UTC milliseconds into local wall time before the modulo; at local
        // 23:59:00 this leaves 60,000 ms, about one minute.
        val dayLeft = DAY - (now + java.util.TimeZone.getDefault().getOffset(now)) % DAY
        timer = object : CountDownTimer(dayLeft, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val s = millisUntilFinished / 1000
                // Example: 3,725 s left shows as 01:02:05.
                timeView.text = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
            }

            override fun onFinish() {
                timeView.text = "00:00:00"
            }
        }.start()
    }

    fun stopCountdown() {
        timer?.cancel()
        timer = null
    }

    /**
     * Stops the timer so it no longer updates a view that has left the window.
     */
    override fun onDetachedFromWindow() {
        stopCountdown()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val DAY = 24 * 60 * 60 * 1000L
    }
}

/** An animation that carries two lines of text (a title and a subtitle) shown over it. */
class TextLottieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LottieAnimationView(context, attrs) {

    var primaryText: String = ""
        private set
    var secondaryText: String = ""
        private set

    fun setPrimaryText(text: String) {
        primaryText = text
        // trim drops the joining space while one of the two texts is still empty.
        contentDescription = "$primaryText $secondaryText".trim()
    }

    fun setSecondaryText(text: String) {
        secondaryText = text
        contentDescription = "$primaryText $secondaryText".trim()
    }

    fun play() = playAnimation()
}
