package androidx.core.timer

import android.os.CountDownTimer

/** Told of a [CountDownTimerImpl]'s ticks, its end, and its cancelling. */
interface OnTimerListener {
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
    fun onCancel()
}

/**
 * A count-down that can be paused: [start] runs it (again from where [pause] left it), ticking every
 * [countDownInterval] ms until [millisInFuture] has run out; [release] cancels it for good.
 */
class CountDownTimerImpl(millisInFuture: Long, private val countDownInterval: Long) {
    private var remaining = millisInFuture
    private var timer: CountDownTimer? = null
    private var listener: OnTimerListener? = null

    fun setOnTimerListener(onTimerListener: OnTimerListener?) {
        listener = onTimerListener
    }

    fun start() {
        if (timer != null || remaining <= 0) return
        timer = object : CountDownTimer(remaining, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                remaining = millisUntilFinished
                listener?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                remaining = 0
                timer = null
                listener?.onFinish()
            }
        }.start()
    }

    fun pause() {
        timer?.cancel()
        timer = null
    }

    fun release() {
        if (timer != null) listener?.onCancel()
        pause()
        listener = null
    }
}
