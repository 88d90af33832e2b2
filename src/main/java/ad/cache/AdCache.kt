/*
 * Keeps one shared cache of ad objects, keyed by platform ad id, width and height, and drives
 * their loading and display. showAd is the entry point. It drops an expired entry, then either
 * starts a load through loadAd or attaches a callback to the cached entry, depending on that
 * entry's state. loadAd gets a new object from a platform loader through obtainFlyweight, and
 * failures are stored as AdLoadError entries so callers still get an object through
 * AdLoadListener. A coroutine started in init sweeps the shared map every 30 seconds.
 */
package ad.cache

import android.os.SystemClock
import app.api.ApiError
import app.api.ApiError7001
import app.api.ApiError7002
import app.api.ApiError7003
import app.cluster.AppContextHolder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.logger.Logger
import app.ad.track.Strings as StringDecoder

class AdCache {
    companion object {
        /**
         * SYNCHRONIZED means only one AdCache is built even if several threads read instance first
         * at the same moment. Each construction also starts its own sweep loop.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdCache() }

        @JvmStatic
        val instance: AdCache
            get() = instanceLazy.value

        /**
         * 50 × 60 × 1000 = 3,000,000 ms. An entry whose elapsedRealtime age reaches this is
         * treated as expired and destroyed.
         */
        private const val MAX_AGE_MS = 50 * 60 * 1000L
        /**
         * 30 × 1000 = 30,000 ms between sweeps of the cache.
         */
        private const val CLEANUP_INTERVAL_MS = 30 * 1000L
    }

    init {
        val mutex = Mutex()
        // The loop runs on GlobalScope for the life of the process. cache is declared below this
        // block, so it is assigned after the coroutine is launched; the first read of it comes
        // only after the first delay.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                mutex.withLock {
                    while (true) {
                        delay(CLEANUP_INTERVAL_MS)
                        // ConcurrentHashMap iterators tolerate writes from other threads, so
                        // removing through the iterator here does not throw while showAd or loadAd
                        // update the map.
                        val iterator = cache.entries.iterator()
                        while (iterator.hasNext()) {
                            if (isExpired(iterator.next().value)) {
                                iterator.remove()
                            }
                        }
                    }
                }
            }
        }
    }

    // 缓存纪录, 第一步调用 loadAd, 如果没有, 放入 AdLoadError 加载失败代码
    private val cache = ConcurrentHashMap<String, AdFlyweight>()


    /**
     * 检查缓存条目是否已过期，如果已过期则销毁它们
     * @return 如果条目为空或已过期则返回 true
     */
    private fun isExpired(cacheEntry: AdFlyweight?): Boolean {
        // 未超时且状态不在 3..6 之间的条目仍然有效
        if (cacheEntry != null &&
            SystemClock.elapsedRealtime() - cacheEntry.createTime < MAX_AGE_MS &&
            (cacheEntry !is FlyweightAd ||
                cacheEntry.state !in arrayOf(FlyweightAd.SHOW, FlyweightAd.SHOWN, FlyweightAd.FAILED, FlyweightAd.DESTROY))
        ) {
            // A live entry is non-null, younger than MAX_AGE_MS, and is either not a FlyweightAd
            // or a FlyweightAd not in SHOW, SHOWN, FAILED or DESTROY.
            return false
        }
        // Only aged entries and FAILED ads are destroyed. For example, an entry 3,000,001 ms old
        // is destroyed and reported expired. A null entry, or a young ad in SHOW, SHOWN or
        // DESTROY, is reported expired without a destroy call.
        if (cacheEntry != null && SystemClock.elapsedRealtime() - cacheEntry.createTime >= MAX_AGE_MS ||
            cacheEntry is FlyweightAd && cacheEntry.state == FlyweightAd.FAILED
        ) {
            Logger.adLogger.forTag(StringDecoder.decode("", ""))
                .log(StringDecoder.decode("", "") + cacheEntry + StringDecoder.decode("", "") + cacheEntry?.state)
            // destroy the entry before returning true
            cacheEntry?.destroy()
        }
        return true
    }

    /**
     * 根据广告 ID 获取现有的 Flyweight 实例，如果不存在则创建一个新实例并返回。
     *
     * @param adInfo AD实体对象，包含广告相关的信息
     * @return 返回对应的 Flyweight 实例
     */
    private fun obtainFlyweight(adInfo: AdRequestParams): AdFlyweight? {
        // For platformAdId "abc" at 320×50 the key is "abc_320_50". Every lookup in this class
        // builds the same format.
        val key = adInfo.platformAdId + "_" + adInfo.adWidth + "_" + adInfo.adHeight
        // An existing entry, including a stored AdLoadError, is returned as is and no loader is
        // contacted.
        if (!this.cache.containsKey(key)) {
            // 获取广告平台
            val loader = PlatformRegistry.findLoader(adInfo.platformInfo?.platformId)
            // 错误处理
            if (loader == null) {
                Logger.adLogger.forTag(StringDecoder.decode("", ""))
                    .write(StringDecoder.decode("", "") + adInfo.platformInfo?.platformId)
                // The error is cached under the key, so repeat requests get the same AdLoadError
                // until the entry is cleared or swept.
                cache[key] = AdLoadError(ApiError7001())
                return cache[key]
            }
            // 开启广告平台
            if (!loader.isStarted()) {
                // The platform is started lazily with the application context, before its first
                // createAd call.
                loader.startAd(AppContextHolder.context)
            }
            Logger.adLogger.forTag(StringDecoder.decode("", ""))
                .append(StringDecoder.decode("", "") + loader::class.simpleName)
            // createAd
            val flyweight = loader.createAd(adInfo)
            if (flyweight == null) {
                Logger.adLogger.forTag(StringDecoder.decode("", ""))
                    .write(StringDecoder.decode("", "") + adInfo.modelId)
                // A null result from createAd is cached as an ApiError7002 error entry.
                cache[key] = AdLoadError(ApiError7002())
            } else {
                cache[key] = flyweight
                Logger.adLogger.forTag(StringDecoder.decode("", ""))
                    .append(
                        StringDecoder.decode("", "") + flyweight::class.simpleName +
                            StringDecoder.decode("", "") + adInfo
                    )
            }
        }
        return this.cache[key]
    }

    // 销毁并清空全部缓存
    fun clear() {
        // Each entry is destroyed before the map drops its reference.
        cache.values.forEach { it.destroy() }
        cache.clear()
    }

    fun getPlatformId(platformAdId: String?, adWidth: Int, adHeight: Int): Int? {
        val key = platformAdId + "_" + adWidth + "_" + adHeight
        // Yields the price of a FlyweightAd entry. It yields null when the key is absent or the
        // entry is of another type.
        return (this.cache[key] as? FlyweightAd)?.price
    }

    fun isLoaded(platformAdId: String?, adWidth: Int, adHeight: Int): Boolean {
        val key = platformAdId + "_" + adWidth + "_" + adHeight
        val flyweight = this.cache[key]
        // Only the PRELOADED state counts. Expiry is not checked here.
        if (flyweight != null && flyweight.state == FlyweightAd.PRELOADED) return true
        return false
    }

    fun isLoading(platformAdId: String?, adWidth: Int, adHeight: Int): Boolean {
        // Adding the Char '_' gives the same key text as the String "_" used elsewhere.
        val key = platformAdId + '_' + adWidth + '_' + adHeight
        val flyweight = this.cache[key]
        if (flyweight != null && flyweight.state == FlyweightAd.LOADING) return true
        return false
    }

    private fun loadAd(
        adTrackData: DataItem,
        flyweightCallback: AdLoadListener?,
        adWidth: Int,
        adHeight: Int
    ): AdFlyweight? {
        val adRequestParams = AdRequestParams(
            adTrackData.slotId,
            adTrackData.platformInfo,
            adTrackData.platformAdId,
            adTrackData.modelId?.toInt(),
            "", adWidth, adHeight
        )
        // A null result from obtainFlyweight is reported to the caller as ApiError7003.
        val flyweight = obtainFlyweight(adRequestParams)
        if (flyweight == null) {
            flyweightCallback?.onAdLoaded(AdLoadError(ApiError7003()))
        } else if (flyweight is FlyweightAd) {
            flyweight.addLoadCallback(object : AdErrorListener {
                override fun onAdFailed(adError: ApiError) {
                    flyweightCallback?.onAdLoaded(AdLoadError(adError))
                }

                override fun onDismissed() {
                    flyweightCallback?.onAdLoaded(flyweight)
                }
            })
            // The listener is registered before loading starts, so a completed or failed load can
            // reach the caller.
            flyweight.startLoad()
        } else {
            flyweightCallback?.onAdLoaded(flyweight)
        }
        cache[adTrackData.platformAdId + "_" + adWidth + "_" + adHeight] = flyweight!!
        return flyweight
    }

    // 广告进入显示代码, 进入 show 广告, 第二步只会来自读取缓存或读取 loadAd 结果, 已经返回 AdLoadError 表明加载失败
    fun showAd(
        adTrackData: DataItem,
        adFlyweightCallback: AdLoadListener,
        adWidth: Int,
        adHeight: Int
    ) {
        // 广告已经认为过期, 移除后重新创建
        val key = adTrackData.platformAdId + "_" + adWidth + "_" + adHeight
        // This check also destroys aged or failed entries. For a null entry it returns true, and
        // the remove does nothing.
        if (isExpired(this.cache[key])) {
            this.cache.remove(key)
        }
        val flyweight = this.cache[key]
        if (flyweight == null) {
            Logger.adLogger.forTag(StringDecoder.decode("", ""))
                .append(StringDecoder.decode("", "") + key)
            // loadAd reports the outcome through adFlyweightCallback, so nothing more is done
            // here.
            loadAd(adTrackData, adFlyweightCallback, adWidth, adHeight)
            return
        } else if (flyweight is FlyweightAd) {
            Logger.adLogger.forTag(StringDecoder.decode("", ""))
                .append(StringDecoder.decode("", "") + key + StringDecoder.decode("", "") + flyweight.state)
            // 0: 未加载, 1: 加载中, 2: 已加载, 3..6: 需要重新创建
            when (flyweight.state) {
                // State 0 has not started loading yet, so a listener is attached and the load is
                // started.
                0 -> {
                    flyweight.addLoadCallback(object : AdErrorListener {
                        override fun onAdFailed(adError: ApiError) {
                            adFlyweightCallback.onAdLoaded(AdLoadError(adError))
                        }
                        override fun onDismissed() {
                            adFlyweightCallback.onAdLoaded(flyweight)
                        }
                    })
                    flyweight.startLoad()

                }

                // A load is already running. The caller only joins it, and startLoad is not called
                // a second time.
                FlyweightAd.LOADING -> {
                    flyweight.addLoadCallback(object : AdErrorListener {
                        override fun onAdFailed(adError: ApiError) {
                            adFlyweightCallback.onAdLoaded(AdLoadError(adError))
                        }
                        override fun onDismissed() {
                            adFlyweightCallback.onAdLoaded(flyweight)
                        }
                    })
                }

                // A preloaded ad is handed over at once.
                FlyweightAd.PRELOADED -> {
                    adFlyweightCallback.onAdLoaded(flyweight)
                }
                FlyweightAd.SHOW,
                FlyweightAd.SHOWN -> {
                    // A shown ad is dropped so that loadAd builds a fresh one for the same key.
                    cache.remove(key)
                    loadAd(adTrackData, adFlyweightCallback, adWidth, adHeight)
                }

                FlyweightAd.FAILED,
                FlyweightAd.DESTROY -> {
                    cache.remove(key)
                    loadAd(adTrackData, adFlyweightCallback, adWidth, adHeight)
                }

                else -> {}
            }
        } else {
            // An entry that is not a FlyweightAd, such as a cached AdLoadError, goes straight to
            // the caller.
            Logger.adLogger.forTag(StringDecoder.decode("", ""))
                .write(StringDecoder.decode("", "") + key + StringDecoder.decode("", "") + flyweight)
            adFlyweightCallback.onAdLoaded(flyweight)
        }
    }

}
