/*
 * One shared AdConfigManager holds at most one AdPreloader: requestConfig and preload create it on
 * demand, findSlot searches its parsed slot list, and reset drops it.
 */
package app.ads2

import ad.json.AdSlot2

/**
 * 广告位策略的共享入口：由一个 AdPreloader 在后台解析策略，
 * 解析失败或策略更新后下次请求时重新解析。
 */
class AdConfigManager private constructor() {
    companion object {
        @JvmStatic
        val instance: AdConfigManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdConfigManager() }
    }

    @Volatile
    private var preloader: AdPreloader? = null

    // 策略就绪后回调(可能为 null)
    fun requestConfig(callback: LoadCallback) {
        obtain().registerCallback(callback)
    }

    // 提前解析策略
    fun preload() {
        obtain()
    }

    // 已解析策略中的广告位
    fun findSlot(slotId: Int): AdSlot2? = preloader?.loadedRequest?.adList?.find { it?.slotId == slotId }

    // 策略已更新：丢弃旧的解析结果
    fun reset() {
        preloader = null
    }

    /**
     * Synchronized so concurrent callers get the same preloader; a preloader in STATE_FAILED is
     * replaced with a new one, and any other state is reused.
     */
    @Synchronized
    private fun obtain(): AdPreloader =
        preloader?.takeIf { it.state != AdPreloader.STATE_FAILED } ?: AdPreloader().also { preloader = it }
}
