/*
 * Routes every ad request for a numeric slot through one singleton. The many overloads all narrow
 * to one core loadAd, which fetches the remote config, takes the slot's price waterfall, loads
 * every entry through the ad cache at once and hands the highest-priced result to the caller on
 * the main thread. Calls without a callback run the same load and drop the result. The query
 * methods read the slot synchronously from the config manager and ask the cache about the first
 * entry of the merged bidding, price and bottom waterfalls. One optional event callback is shared
 * by every load and hears progress for slot 1010 only.
 */
package app.ads3

import ad.cache.AdCache
import ad.cache.AdFlyweight
import ad.cache.AdLoadListener
import ad.cache.AdResources
import ad.cache.DataItem
import ad.cache.FlyweightAd
import ad.json.AdConfig
import ad.json.AdRecord
import app.ads.platform.PlatformRegistry
import app.ads2.AdConfigManager
import app.ads2.LoadCallback
import app.cluster.AppContextHolder
import app.logger.Logger.AdLogger as AppLogger
import app.ad.track.Strings.decode as ReplaceWords
import app.ads.BuilderIntAppender
import app.ads.BuilderStringAppender
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The private constructor leaves the lazily built companion value as the only instance.
 */
class AdSlotManager private constructor() {

    companion object {
        @JvmStatic
        val instance: AdSlotManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdSlotManager() }

        // 调用方使用的其它取实例写法
        val lazyInstance: AdSlotManager get() = instance

        @JvmName("obtainInstance")
        fun getInstance(): AdSlotManager = instance

        /**
         * lazyInstance already compiles to getLazyInstance(), so this function is renamed on the
         * JVM for the same reason.
         */
        @JvmName("obtainLazyInstance")
        fun getLazyInstance(): AdSlotManager = instance

        /**
         * Every accessor in this companion returns the same object.
         */
        fun instance(): AdSlotManager = instance

        fun shared(): AdSlotManager = instance
    }

    // 调用方使用的其它加载写法(命名参数)，均走 loadAd
    fun loadAd(slotId: Int, callback: AdLoadCallback?, scope: CoroutineScope = GlobalScope) =
        loadAd(slotId, 0, 0, callback, scope)

    /**
     * This is the scope-first order of the same call, and like its neighbours it passes width and
     * height 0.
     */
    fun loadAd(slotId: Int, scope: CoroutineScope, loadCallback: AdLoadCallback?) =
        loadAd(slotId, 0, 0, loadCallback, scope)

    fun loadAd(slotId: Int, callback: AdLoadCallback?, lifecycleScope: LifecycleCoroutineScope) =
        loadAd(slotId, 0, 0, callback, lifecycleScope)

    fun loadAd(slotId: Int, lifecycleScope: LifecycleCoroutineScope, adLoadCallback: AdLoadCallback?) =
        loadAd(slotId, 0, 0, adLoadCallback, lifecycleScope)

    // 宽高取自 getDimension 等浮点值
    fun loadAd(slotId: Int, adWidth: Number, adHeight: Number, callback: AdLoadCallback?, coroutineScope: CoroutineScope = GlobalScope) =
        loadAd(slotId, adWidth.toInt(), adHeight.toInt(), callback, coroutineScope)

    fun loadAdSlot(slotId: Int, callback: AdLoadCallback?, scope: CoroutineScope = GlobalScope) =
        loadAd(slotId, 0, 0, callback, scope)

    fun loadAdWithCallback(slotId: Int, callback: AdLoadCallback?, scope: CoroutineScope = GlobalScope) =
        loadAd(slotId, 0, 0, callback, scope)

    fun fetchAd(slotId: Int, callback: AdLoadCallback?, scope: CoroutineScope = GlobalScope) =
        loadAd(slotId, 0, 0, callback, scope)

    fun fetchAd(slotId: Int, scope: CoroutineScope, loadCallback: AdLoadCallback?) =
        loadAd(slotId, 0, 0, loadCallback, scope)

    /**
     * Despite the name it only loads: the callback receives the best ad and nothing is shown here.
     */
    fun showAd(slotId: Int, callback: AdLoadCallback?, scope: CoroutineScope = GlobalScope) =
        loadAd(slotId, 0, 0, callback, scope)

    // 预加载：只加载进缓存，不回调
    fun loadAdSimple(slotId: Int, adWidth: Number, adHeight: Number = 0) =
        loadAdSimple(slotId, adWidth.toInt(), adHeight.toInt())

    /**
     * This resolves to the Int overload of loadAdSimple, since the Number overload has no default
     * width.
     */
    fun loadAdWithDefaults(slotId: Int) = loadAdSimple(slotId)

    fun preloadAd(slotId: Int, adWidth: Number = 0, adHeight: Number = 0) =
        loadAdSimple(slotId, adWidth.toInt(), adHeight.toInt())

    fun prepareAd(slotId: Int, adWidth: Number = 0, adHeight: Number = 0) = preloadAd(slotId, adWidth, adHeight)

    fun refreshAd(slotId: Int, adWidth: Number = 0, adHeight: Number = 0) = preloadAd(slotId, adWidth, adHeight)

    fun preload(slotId: Int) = preloadAd(slotId)

    /**
     * A bare slot id picks this overload over the core loadAd, because Kotlin prefers a match that
     * needs no default arguments. It ends in a callback-free load at 0 by 0.
     */
    fun loadAd(slotId: Int) = preloadAd(slotId)

    // 取走一个广告后(或登录后)：为该广告位预加载下一个
    fun clearAd(slotId: Int): Unit = preloadAd(slotId)

    /**
     * Like clearAd, these run a fresh load with no callback.
     */
    fun releaseAd(slotId: Int): Unit = preloadAd(slotId)

    fun markShown(slotId: Int): Unit = preloadAd(slotId)

    fun checkPending(slotId: Int): Unit = preloadAd(slotId)

    // 列表广告条的写法(adTimes: 已展示次数，加载不用它)
    fun preloadAd(slotId: Int, adWidth: Number, adTimes: Int): Unit = preloadAd(slotId, adWidth, 0 as Number)

    /**
     * adTimes is dropped and the height is forced to 0, as in the preloadAd overload above. There
     * the 0 as Number cast makes the call pick the Number, Number overload instead of calling
     * itself forever.
     */
    fun loadAdSimple(slotId: Int, adWidth: Number, adTimes: Int, callback: AdLoadCallback?, lifecycleScope: CoroutineScope) =
        loadAd(slotId, adWidth.toInt(), 0, callback, lifecycleScope)


    // 钱包页面使用的写法：预加载
    fun fetchAd(slotId: Int) = loadAdSimple(slotId)

    /**
     * These forms all end in the callback-free loadAdSimple at 0 by 0.
     */
    fun pushEvent(slotId: Int) = loadAdSimple(slotId)

    fun preloadSlot(slotId: Int) = loadAdSimple(slotId)

    fun loadAdSlotSimple(slotId: Int) = loadAdSimple(slotId)

    fun showAdSimpleStatus(slotId: Int) = loadAdSimple(slotId)

    /**
     * Unlike the adTimes form, this one keeps the height.
     */
    fun loadAdInList(slotId: Int, adWidth: Number = 0, adHeight: Number = 0) = preloadAd(slotId, adWidth, adHeight)

    // 展示一个原生广告后，按这个尺寸预加载下一个(1040)
    fun setSlotSize(adWidth: Int, adHeight: Int) = loadAdSimple(1040, adWidth, adHeight)

    // 钱包页面使用的写法：加载并回调
    fun loadFullScreenAd(slotId: Int, callback: AdLoadCallback?, scope: CoroutineScope = GlobalScope) =
        loadAd(slotId, 0, 0, callback, scope)

    /**
     * The listener is passed through unchanged, and its result arrives on the main dispatcher of
     * scope.
     */
    fun loadAdSimple(slotId: Int, listener: AdLoadCallback?, scope: CoroutineScope) =
        loadAd(slotId, 0, 0, listener, scope)

    /**
     * The JVM erases nullability, so without its own JVM name this non-null variant would clash
     * with the nullable one above.
     */
    @JvmName("loadAdReturning")
    fun loadAd(slotId: Int, returnAdCallback: AdLoadCallback, lifecycleScope: LifecycleCoroutineScope) =
        loadAd(slotId, 0, 0, returnAdCallback, lifecycleScope)

    /**
     * This gets a separate JVM name for the same reason, in the CoroutineScope form.
     */
    @JvmName("loadAdForListener")
    fun loadAd(slotId: Int, listener: AdLoadCallback, scope: CoroutineScope) =
        loadAd(slotId, 0, 0, listener, scope)

    // 加载结束(成功或失败)时回调
    fun loadAd(slotId: Int, callback: () -> Unit, scope: CoroutineScope = GlobalScope) =
        loadAd(slotId, 0, 0, object : AdLoadCallback {
            // Both outcomes run the same lambda, so the caller cannot tell success from failure.
            override fun onAdLoaded(adFlyweight: AdFlyweight) = callback()
            override fun onAdFailed() = callback()
        }, scope)

    // 回调加载到的广告，失败时为 null
    fun loadAdSlot(slotId: Int, callback: (AdFlyweight?) -> Unit, scope: CoroutineScope = GlobalScope) =
        loadAd(slotId, 0, 0, object : AdLoadCallback {
            // A failed load becomes callback(null).
            override fun onAdLoaded(adFlyweight: AdFlyweight) = callback(adFlyweight)
            override fun onAdFailed() = callback(null)
        }, scope)

    /**
     * toInt truncates the width and height, so 320.7 becomes 320.
     */
    fun hasAdForSize(slotId: Int, adWidth: Number, adHeight: Number): Boolean =
        hasAdForSize(slotId, adWidth.toInt(), adHeight.toInt())

    /**
     * This is a single shared listener: each set call replaces the previous one, and every load
     * for slot 1010 reports to whichever is current.
     */
    private var eventCallback: AdEventCallback? = null

    /**
     * The config arrives through the requestConfig callback, and every exit then reports on the
     * main dispatcher of coroutineScope, so a scope cancelled beforehand delivers nothing. With a
     * null callback the load still runs and its result is dropped.
     */
    fun loadAd(
        slotId: Int,
        adWidth: Int = 0,
        adHeight: Int = 0,
        adFallOutCallback: AdLoadCallback? = null,
        coroutineScope: CoroutineScope = GlobalScope,
    ) {
        AppLogger.forTag(ReplaceWords("", "")).write(ReplaceWords("", "") + slotId)
        AdConfigManager.instance.requestConfig(object : LoadCallback {
            override fun onAdLoaded(adReq: AdConfig?) {
                // This is the first of three slot 1010 events in this method: one before the
                // checks, one after them and one inside the coroutine.
                if (slotId == 1010) { eventCallback?.onEvent(ReplaceWords("", "")) }
                // The switch is checked before the config, so a disabled switch fails the request
                // even when a config was delivered.
                if (!AppContextHolder.getConfig().adSwitch.isEnabled) {
                    coroutineScope.launch(Dispatchers.Main) { adFallOutCallback?.onAdFailed() }
                    return
                }
                if (adReq == null) {
                    coroutineScope.launch(Dispatchers.Main) {
                        adFallOutCallback?.onAdFailed()
                    }
                    return
                }
                // The first matching slot entry wins and later duplicates are ignored; null
                // entries are skipped by the safe call.
                val currentSlot = adReq.adList?.find { it?.slotId == slotId }

                // Only the price waterfall is loaded here, not the bidding and bottom lists that
                // the query methods below also read.
                val aDUnitList = currentSlot?.priceAD?.waterfall

                // A missing slot, a missing priceAD and an empty list all fail the same way.
                if (aDUnitList.isNullOrEmpty()) {
                    AppLogger.forTag(ReplaceWords("", "")).warn(slotId.toString() + ReplaceWords("", ""))
                    coroutineScope.launch(Dispatchers.Main) {
                        adFallOutCallback?.onAdFailed()
                    }
                    return
                }
                if (slotId == 1010) { eventCallback?.onEvent(ReplaceWords("", "")) }
                coroutineScope.launch(Dispatchers.Main) {
                    if (slotId == 1010) { eventCallback?.onEvent(ReplaceWords("", "")) }
                    // 并发加载瀑布流中的全部广告，全部完成后选出价格最高者
                    val deferreds = aDUnitList.map { ad ->
                        async { fetchAdSuspend(slotId, adWidth, adHeight, ad) }
                    }
                    // The loads already run concurrently, so awaiting in list order just waits for
                    // the slowest one. Entries that resumed with null or a non-FlyweightAd are
                    // dropped.
                    val loadedFlyweights = deferreds.map { it.await() }.filterIsInstance<FlyweightAd>()
                    loadedFlyweights.forEach { flyweight ->
                        AppLogger.forTag(ReplaceWords("", "")).log(
                            ReplaceWords("", "") + slotId + ReplaceWords("", "") +
                                flyweight.platformAdId + ReplaceWords("", "") +
                                flyweight.price
                        )
                    }
                    // maxByOrNull keeps the first of equal prices: for prices 3, 5 and 5 in
                    // waterfall order, the first 5 wins. When every entry failed the list is empty
                    // and the result is null.
                    val bestAdFlyweight = loadedFlyweights.maxByOrNull { it.price }
                    if (bestAdFlyweight != null) {
                        AppLogger.forTag(ReplaceWords("", "")).log(
                            ReplaceWords("", "") + bestAdFlyweight.platformId + ReplaceWords("", "") +
                                bestAdFlyweight.platformAdId + ReplaceWords("", "") +
                                bestAdFlyweight.price
                        )
                        // The code already runs on the main dispatcher, so the callback is invoked
                        // directly.
                        adFallOutCallback?.onAdLoaded(bestAdFlyweight)
                    } else {
                        adFallOutCallback?.onAdFailed()
                    }
                }
            }
        })
    }

    /**
     * Size 0 by 0 matches what the callback-free loaders request.
     */
    fun getAdId(slotId: Int): Int? = getAdIdForSize(slotId, 0, 0)

    /**
     * This merges the bidding, price and bottom waterfalls in that order and asks the cache about
     * the first entry only. With an empty bidding list and price list [A, B], A is used. It
     * returns null when the slot is unknown or all three lists are empty.
     */
    fun getAdIdForSize(slotId: Int, adWidth: Int, adHeight: Int): Int? {
        val currentSlot = AdConfigManager.instance.findSlot(slotId)
        val waterfall = mutableListOf<AdRecord?>()
        currentSlot?.biddingAD?.waterfall?.let { waterfall.addAll(it) }
        currentSlot?.priceAD?.waterfall?.let { waterfall.addAll(it) }
        currentSlot?.bottomAD?.waterfall?.let { waterfall.addAll(it) }
        // A null first entry passes a null adId to the cache.
        return if (waterfall.isEmpty()) null else AdCache.instance.getPlatformId(waterfall[0]?.adId, adWidth, adHeight)
    }

    fun hasAd(slotId: Int): Boolean = hasAdForSize(slotId, 0, 0)

    /**
     * This uses the same merged list as getAdIdForSize and is true only if the cache reports the
     * first entry loaded.
     */
    fun hasAdForSize(slotId: Int, adWidth: Int, adHeight: Int): Boolean {
        val currentSlot = AdConfigManager.instance.findSlot(slotId)
        val waterfall = mutableListOf<AdRecord?>()
        currentSlot?.biddingAD?.waterfall?.let { waterfall.addAll(it) }
        currentSlot?.priceAD?.waterfall?.let { waterfall.addAll(it) }
        currentSlot?.bottomAD?.waterfall?.let { waterfall.addAll(it) }
        return if (waterfall.isEmpty()) false else AdCache.instance.isLoaded(waterfall[0]?.adId, adWidth, adHeight)
    }

    fun canShowAd(slotId: Int): Boolean = canShowAdForSize(slotId, 0, 0)

    /**
     * This reports the cache's isLoading state for the first merged entry, not isLoaded.
     */
    fun canShowAdForSize(slotId: Int, adWidth: Int, adHeight: Int): Boolean {
        val currentSlot = AdConfigManager.instance.findSlot(slotId)
        val waterfall = mutableListOf<AdRecord?>()
        currentSlot?.biddingAD?.waterfall?.let { waterfall.addAll(it) }
        currentSlot?.priceAD?.waterfall?.let { waterfall.addAll(it) }
        currentSlot?.bottomAD?.waterfall?.let { waterfall.addAll(it) }
        return if (waterfall.isEmpty()) false else AdCache.instance.isLoading(waterfall[0]?.adId, adWidth, adHeight)
    }

    /**
     * Every record goes to the cache at once, and one ParallelAdCounter created with the list size
     * serves as the listener for all of them. Nothing here waits for the loads to finish.
     */
    fun loadParallelAds(
        slotId: Int,
        adReqKey: Int,
        adDataList: List<AdRecord>,
        parallelAdFlyweightCallback: AdLoadListener,
        adWidth: Int,
        adHeight: Int
    ) {
        val parallelAdCounter = ParallelAdCounter(parallelAdFlyweightCallback, adDataList.size)
        for (adData in adDataList) {
            // Each record's platform id is resolved to a platform object per request.
            AdCache.instance.showAd(
                DataItem(
                    slotId,
                    PlatformRegistry.instance.getPlatform(adData.platformId),
                    adData.adId,
                    adData.model
                ), parallelAdCounter, adWidth, adHeight
            )
        }
    }

    /**
     * This logs, then calls the core loadAd with no callback on GlobalScope.
     */
    fun loadAdSimple(slotId: Int, adWidth: Int = 0, adHeight: Int = 0) {
        AppLogger.forTag(ReplaceWords("", "")).write(ReplaceWords("", "") + slotId)
        loadAd(slotId, adWidth, adHeight)
    }

    // 通过广告缓存加载单个广告，并挂起直到回调返回加载结果
    private suspend fun fetchAdSuspend(
        slotId: Int,
        adWidth: Int,
        adHeight: Int,
        adData: AdRecord?,
    ): AdFlyweight? = suspendCoroutine { cont ->
        if (slotId == 1010) { eventCallback?.onEvent(ReplaceWords("", "")) }
        AppLogger.forTag(ReplaceWords("", "")).log(ReplaceWords("", "") + slotId + ReplaceWords("", "") + adData)
        // The cache listener is the only path that resumes this coroutine. It must call onAdLoaded
        // exactly once: a second resume throws IllegalStateException, and no call leaves the
        // awaiting load suspended.
        AdCache.instance.showAd(
            DataItem(slotId, PlatformRegistry.instance.getPlatform(adData?.platformId), adData?.adId, adData?.model),
            object: AdLoadListener {
                override fun onAdLoaded(adFlyweight: AdFlyweight?) {
                    // Only FlyweightAd carries a price, so the price is logged for that type
                    // alone.
                    if (adFlyweight is FlyweightAd) {
                        AppLogger.forTag(ReplaceWords("", "")).log(
                            buildString {
                                append(ReplaceWords("", ""))
                                BuilderIntAppender.append(this, slotId, "", "")
                                BuilderStringAppender.append(this, adData?.model, "", "")
                                append(adFlyweight.price)
                            }
                        )
                    } else {
                        AppLogger.forTag(ReplaceWords("", "")).log(
                            buildString {
                                append(ReplaceWords("", ""))
                                BuilderIntAppender.append(this, slotId, "", "")
                                append(adData?.model)
                            }
                        )
                    }
                    // This resumes with the raw result, null or not, and leaves filtering to
                    // FlyweightAd to the caller.
                    cont.resume(adFlyweight)
                }
            },
            adWidth,
            adHeight
        )
    }

    fun setEventCallback(adEventCallback: AdEventCallback) {
        this.eventCallback = adEventCallback
    }

    /**
     * Passing null clears the listener.
     */
    fun setEventCallbackOrNull(eventCallback: AdEventCallback?) {
        this.eventCallback = eventCallback
    }

    fun getEventCallback(): AdEventCallback? = eventCallback

    /**
     * This delegates to AdResources.release and leaves this object and its event callback as they
     * are.
     */
    fun release() {
        AdResources.release()
    }
}
