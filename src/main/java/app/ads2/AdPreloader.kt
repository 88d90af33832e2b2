/*
 * Resolves an ad strategy once per instance on an IO coroutine started at construction, then
 * stores the outcome in state and loadedRequest. A shared lock guards the state, the result and
 * the callback list. A callback registered before resolution is queued and fired when the
 * coroutine finishes. One registered later is called at once with the stored result, which may be
 * null. Callbacks run while the lock is held, on either the background thread or the registering
 * thread.
 */
package app.ads2

import ad.json.AdConfig
import app.ad.track.Strings
import app.cluster.ClusterManager
import app.logger.Logger as AppLogger
import android.os.SystemClock
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdPreloader {
    companion object {
        const val STATE_IDLE = 0
        const val STATE_LOADED = 1
        const val STATE_FAILED = 2
        const val ERROR_UNKNOWN = 9999

        // 启动时提前解析广告策略
        @JvmStatic
        fun preload() = AdConfigManager.instance.preload()
    }

    /**
     * The coroutine sets this once: to loaded when a non-null config came back, otherwise to
     * failed.
     */
    var state: Int = STATE_IDLE
    var loadedRequest: AdConfig? = null
    private val lock = Any()
    private val callbacks = mutableListOf<LoadCallback>()
    val createdAtMillis: Long = SystemClock.elapsedRealtime()

    init {
        // Resolves the slot strategy in the background and then notifies every waiting callback.
        GlobalScope.launch(Dispatchers.IO) {
            val logger = AppLogger.AdLogger
            logger.tag(Strings.decrypt("", "")).log(Strings.decrypt("", ""))
            val start = SystemClock.elapsedRealtime()
            val req = ClusterManager.instanceLazy.resolveStrategy()
            synchronized(lock) {
                loadedRequest = req
                if (req != null) {
                    val time = SystemClock.elapsedRealtime() - start
                    logger.tag(Strings.decrypt("", ""))
                            .log(Strings.decrypt("", "") + time + Strings.decrypt("", "") + loadedRequest)
                    state = STATE_LOADED
                } else {
                    val time = SystemClock.elapsedRealtime() - start
                    logger.tag(Strings.decrypt("", ""))
                            .log(Strings.decrypt("", "") + time + Strings.decrypt("", ""))
                    state = STATE_FAILED
                }
                // Receivers get null on failure, so they must check it; clearing the list means
                // each queued callback fires only once.
                callbacks.forEach { it.onAdLoaded(loadedRequest) }
                callbacks.clear()
            }
        }
    }

    fun registerCallback(slotStrategyCallback: LoadCallback) {
        synchronized(lock) {
            if (state == STATE_IDLE) {
                callbacks.add(slotStrategyCallback)
            } else {
                slotStrategyCallback.onAdLoaded(loadedRequest)
            }
        }
    }
}
