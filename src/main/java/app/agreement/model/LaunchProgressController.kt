/*
 * Drives a splash progress bar on the main looper. start posts a tick every 50 ms that adds 2,
 * wraps after 100 and counts each wrap in repeatTime. reset stops the ticks and reports 100, while
 * onDestroy stops them without reporting anything.
 */
package app.agreement.model

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Runs the launch progress bar: from 0 to 100 in steps, over again while the splash waits
 * (repeatTime counts the rounds), until reset() or onDestroy().
 */
class LaunchProgressController(private val activity: Activity, private val callback: ProgressCallback) {
    private val handler = Handler(Looper.getMainLooper())
    private var progress = 0
    private var repeatTime = 0
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running || activity.isFinishing) return
            progress += STEP
            // From 100 the next tick gives 102, so progress returns to 0 and repeatTime rises. One
            // round is 51 ticks, about 2.55 s.
            if (progress > 100) {
                progress = 0
                repeatTime++
            }
            callback.onProgress(progress, repeatTime)
            handler.postDelayed(this, TICK_MS)
        }
    }

    fun start(showProgress: Boolean) {
        if (running || !showProgress) return
        running = true
        handler.postDelayed(tick, TICK_MS)
    }

    fun reset() {
        running = false
        handler.removeCallbacks(tick)
        progress = 100
        callback.onProgress(progress, repeatTime)
    }

    fun onDestroy() {
        running = false
        handler.removeCallbacksAndMessages(null)
    }

    private companion object {
        const val STEP = 2
        const val TICK_MS = 50L
    }
}
