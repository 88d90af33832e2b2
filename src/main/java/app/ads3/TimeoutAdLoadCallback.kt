/*
 * Races a load result against a timer on the main looper. Construction posts a delayed message,
 * and whichever comes first of the timer, a success or a failure decides what subclasses hear. The
 * cancelled and timedOut flags carry that decision, so results arriving after the timer fires are
 * dropped.
 */
package app.ads3

import ad.cache.AdFlyweight
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.logger.Logger.AdLogger as AppLogger

abstract class TimeoutAdLoadCallback @JvmOverloads constructor(timeMills: Long = 7 * 1000L) : AdLoadCallback {
    private var cancelled = false
    private var timedOut = false
    private val timeoutHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (!cancelled) {
                AppLogger.log(StringHelper.decode("", ""))
                onTimeout()
            }
            // Set even when cancelled, so a result that arrives afterwards is ignored.
            timedOut = true
        }
    }

    init {
        // The countdown starts at construction and runs 7000 ms by default.
        timeoutHandler.sendEmptyMessageDelayed(1, timeMills)
    }

    private fun cancelTimeout() {
        cancelled = true
        timeoutHandler.removeMessages(1)
    }

    abstract fun onTimeout()

    abstract fun onAdReady(adFlyweight: AdFlyweight)

    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        AppLogger.log(StringHelper.decode("", "") + adFlyweight)
        cancelTimeout()
        if (!timedOut) {
            onAdReady(adFlyweight)
        }
    }

    override fun onAdFailed() {
        AppLogger.log(StringHelper.decode("", ""))
        cancelTimeout()
        // A failure reaches subclasses as onTimeout, unless the timer has already fired.
        if (!timedOut)
            onTimeout()
    }
}
