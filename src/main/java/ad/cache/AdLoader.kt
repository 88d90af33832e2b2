/*
 * Base for a platform ad loader, where subclasses build each ad type and createAd dispatches a
 * request by its model id. startAd runs onInit once and then doStart once, but doStart runs only
 * while the app config allows starting. requiresMainThread decides whether each step runs inline
 * or is posted to the main looper, and each step's elapsed time is logged. Both flags are set
 * right after the call or post, so a posted step may still be waiting when its flag already reads
 * true.
 */
package ad.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.logger.Logger.AdLogger as AppLogger
import app.cluster.AppContextHolder
import app.cluster.ClusterManager
import app.ad.track.StringHelper

abstract class AdLoader {

    @JvmField
    var started: Boolean = false

    @JvmField
    var initialized: Boolean = false

    open fun onInit(context: Context) {}

    /**
     * When this returns true, onInit and doStart are posted to the main looper instead of running
     * on the caller's thread.
     */
    open fun requiresMainThread(): Boolean = false

    open fun onReady() {}

    abstract fun loadBannerAd(adInfo: AdRequestParams): AdFlyweight
    abstract fun loadNativeAd(adInfo: AdRequestParams): AdFlyweight
    abstract fun loadFeedAd(adInfo: AdRequestParams): AdFlyweight
    abstract fun loadFullScreenVideoAd(adInfo: AdRequestParams): AdFlyweight
    abstract fun loadDrawAd(adInfo: AdRequestParams): AdFlyweight
    abstract fun loadInterstitialAd(adInfo: AdRequestParams): AdFlyweight
    abstract fun loadRewardAd(adInfo: AdRequestParams): AdFlyweight
    abstract fun loadSplashAd(adInfo: AdRequestParams): AdFlyweight

    // Picks the loader by the request's model id; unknown ids give no ad.
    open fun createAd(adInfo: AdRequestParams): AdFlyweight? = adInfo.modelId.let { mid ->
        when {
            // The ids go up in steps of 100, so for example 400 gives a reward ad and 700 gives
            // null.
            mid == 100 -> loadSplashAd(adInfo)
            mid == 200 -> loadInterstitialAd(adInfo)
            mid == 300 -> loadFullScreenVideoAd(adInfo)
            mid == 400 -> loadRewardAd(adInfo)
            mid == 500 -> loadNativeAd(adInfo)
            mid == 600 -> loadBannerAd(adInfo)
            else -> null
        }
    }

    abstract fun getPlatformId(): Int

    /**
     * Looks up the name for this loader's platform id in the cluster manager, and the result may
     * be null.
     */
    fun getAdName(): String? = ClusterManager.getInstanceLazy().getPlatformName(getPlatformId())

    abstract fun doStart(context: Context)

    fun isStarted(): Boolean = started

    /**
     * Delegates to startAd with no extra logic.
     */
    fun start(context: Context) = startAd(context)

    fun isInitialized(): Boolean = initialized

    fun startAd(context: Context) {
        AppLogger.tag(StringHelper.decode("", ""))
            .log(
                StringHelper.decode("", "") + javaClass.simpleName +
                    StringHelper.decode("", "")
            )

        if (!initialized) {
            if (requiresMainThread()) {
                Handler(Looper.getMainLooper())
                    .post {
                        // Uses elapsedRealtime, so a change to the wall clock cannot skew the
                        // logged duration.
                        val t0 = SystemClock.elapsedRealtime()
                        onInit(context)
                        AppLogger.tag(StringHelper.decode("", ""))
                            .log(
                                StringHelper.decode("", "") + getPlatformId() +
                                    StringHelper.decode("", "") + (SystemClock.elapsedRealtime() - t0) +
                                    StringHelper.decode("", "")
                            )
                    }
            } else {
                val t0 = SystemClock.elapsedRealtime()
                onInit(context)
                AppLogger.tag(StringHelper.decode("", ""))
                    .log(
                        StringHelper.decode("", "") + getPlatformId() +
                            StringHelper.decode("", "") + (SystemClock.elapsedRealtime() - t0) +
                            StringHelper.decode("", "")
                    )
            }
            // Set without waiting for a posted onInit, so this flag can be true before init has
            // finished.
            initialized = true
        }

        // When the config says no, nothing is run or posted and started stays false for a later
        // attempt.
        if (!started && AppContextHolder.getConfig().shouldStart()) {
            if (requiresMainThread()) {
                // Because this post comes after the init post on the same main looper, onInit
                // still runs before doStart.
                Handler(Looper.getMainLooper())
                    .post {
                        val t0 = SystemClock.elapsedRealtime()
                        doStart(context)
                        AppLogger.tag(StringHelper.decode("", ""))
                            .log(
                                StringHelper.decode("", "") + getPlatformId() +
                                    StringHelper.decode("", "") + (SystemClock.elapsedRealtime() - t0) +
                                    StringHelper.decode("", "")
                            )
                    }
            } else {
                val t0 = SystemClock.elapsedRealtime()
                doStart(context)
                AppLogger.tag(StringHelper.decode("", ""))
                    .log(
                        StringHelper.decode("", "") + getPlatformId() +
                            StringHelper.decode("", "") +
                            Thread.currentThread() +
                            StringHelper.decode("", "") + (SystemClock.elapsedRealtime() - t0) +
                            StringHelper.decode("", "")
                    )
            }
            // Like initialized, this is set at once, even while a posted doStart is still queued.
            started = true
        }
    }
}
