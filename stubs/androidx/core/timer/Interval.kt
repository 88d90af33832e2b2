// A stand-in for the Net library's countdown timer (drake Net's Interval, relocated here), not that library:
// counts from 0 to [end], one step per [period] on the main thread, with pause/resume and a finish callback.
package androidx.core.timer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.util.concurrent.TimeUnit

class Interval(val end: Long, private val period: Long, private val unit: TimeUnit) {

    constructor(end: Int, period: Int, unit: TimeUnit) : this(end.toLong(), period.toLong(), unit)

    /** The step reached so far (0 at start, [end] when finished). */
    var count: Long = 0
        private set

    private val handler = Handler(Looper.getMainLooper())
    private val subscribers = mutableListOf<Interval.(Long) -> Unit>()
    private val finishers = mutableListOf<Interval.(Long) -> Unit>()
    private var running = false
    private var paused = false
    private var finished = false
    private var nextAt = 0L
    private var remaining = 0L

    private val tick = Runnable { step() }

    fun subscribe(block: Interval.(Long) -> Unit): Interval = apply { subscribers.add(block) }

    fun finish(block: Interval.(Long) -> Unit): Interval = apply { finishers.add(block) }

    fun start(): Interval = apply {
        if (running) return@apply
        running = true
        paused = false
        finished = false
        count = 0
        emit()
    }

    fun pause() {
        if (!running || paused || finished) return
        paused = true
        remaining = (nextAt - SystemClock.uptimeMillis()).coerceAtLeast(0)
        handler.removeCallbacks(tick)
    }

    /** Continues a paused countdown; one never started starts here (the callers start it on window focus). */
    fun resume() {
        if (!running && !finished) {
            start()
            return
        }
        if (!paused || finished) return
        paused = false
        schedule(remaining)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    private fun emit() {
        subscribers.toList().forEach { it(this, count) }
        if (count >= end) {
            finished = true
            running = false
            finishers.toList().forEach { it(this, count) }
        } else {
            schedule(unit.toMillis(period))
        }
    }

    private fun schedule(delay: Long) {
        nextAt = SystemClock.uptimeMillis() + delay
        handler.postDelayed(tick, delay)
    }

    private fun step() {
        if (!running || paused) return
        count++
        emit()
    }
}
