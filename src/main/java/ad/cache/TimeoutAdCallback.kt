/*
 * Adds a timeout to AdEventListener: a coroutine on the main thread waits timeMills and, unless
 * destroy ran first, reports a 408 failure. A click or an error stops the timer and is passed on
 * to onLoadSuccess or onLoadFailure only if the timeout has not fired. A shown event does not stop
 * the timer.
 */
package ad.cache

import app.ad.track.Strings
import app.api.ApiError
import app.logger.Logger.AdLogger as AppLogger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * TimeoutAdCallback
 * 带有超时功能的广告事件监听器
 * @param timeMills 超时监听的毫秒时间，默认为5000ms
 */
abstract class TimeoutAdCallback @JvmOverloads constructor(timeMills: Long = 5000L) :
    AdEventListener {
    private var timedOut = false
    private var destroyed = false
    private val tag = Strings.decode("", "")

    /**
     * The job is created lazy but started at once, and it lives in GlobalScope. It is not tied to
     * any lifecycle, so destroy is the only way to cancel it.
     */
    private val timeoutJob = GlobalScope.launch(Dispatchers.Main, start = CoroutineStart.LAZY) {
        delay(timeMills)
        if (!destroyed) {
            AppLogger.forTag(tag).log(Strings.decode("", ""))
            onLoadFailure(ApiError(408, Strings.decode("", "")))
        }
        timedOut = true
    }.apply {
        start()
    }

    //销毁超时检测
    fun destroy() {
        destroyed = true
        if (timeoutJob.isActive) {
            timeoutJob.cancel()
        }
    }

    override fun onAdShown() {

    }

    override fun onAdClicked() {
        AppLogger.forTag(tag).log(Strings.decode("", ""))
        destroy()
        // The timeout job sets timedOut only after its own onLoadFailure call. A click that
        // arrives later is therefore dropped.
        if (!timedOut) {
            onLoadSuccess()
        }
    }

    override fun onAdError(adError: ApiError) {
        AppLogger.forTag(tag).log(Strings.decode("", "") + adError)
        destroy()
        if (!timedOut) {
            onLoadFailure(adError)
        }
    }

    abstract fun onLoadSuccess()

    abstract fun onLoadFailure(adError: ApiError)

}
