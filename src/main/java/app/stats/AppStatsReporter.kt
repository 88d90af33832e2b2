/*
 * Every dispatch method turns its arguments into named pairs and sends them through report. Report
 * passes one event to AdEventDispatcher under the category "ad", with a time length. Only dispatch
 * passes a real time length; the loaded, first-loaded and error events send 0. The action string
 * is the event name, so dispatchLoaded and dispatchLoadedWithExtras both report "loaded_info" and
 * differ only in their fields.
 */
package app.stats

import app.report.AdEventDispatcher
import app.stats.action.AdAction

/**
 * 广告统计：把广告的加载、展示、点击、关闭与错误交给统计 SDK(AdEventDispatcher)
 */
object AppStatsReporter {
    const val CATEGORY = "ad"

    /**
     * Gives Java callers the object itself.
     */
    @JvmStatic
    fun getInstance(): AppStatsReporter = this

    /** The hook UserInfoBridge calls before reading the build number: hands the queued events on. */
    fun decode() = AdEventDispatcher.getInstance().report()

    /**
     * The action's name, lowercased, becomes the event name, so AdAction.CLICK reports as "click";
     * typeCode is not sent.
     */
    fun dispatch(
        action: AdAction, uuid: String, slotId: Int, modelId: Int, platformId: Int, adId: String,
        waterfallPlatformId: Int, waterfallId: String, price: Int, result: Int, timeLength: Long, requestId: String
    ) = report(
        action.name.lowercase(), timeLength,
        "uuid" to uuid, "slotId" to slotId, "modelId" to modelId, "platformId" to platformId, "adId" to adId,
        "waterfallPlatformId" to waterfallPlatformId, "waterfallId" to waterfallId, "price" to price,
        "result" to result, "requestId" to requestId
    )

    fun dispatchLoaded(uuid: String, slotId: Int, modelId: Int, platformId: Int, adId: String) = report(
        "loaded_info", 0L,
        "uuid" to uuid, "slotId" to slotId, "modelId" to modelId, "platformId" to platformId, "adId" to adId
    )

    fun dispatchLoadedWithExtras(
        uuid: String, slotId: Int, modelId: Int, platformId: Int, adId: String,
        waterfallPlatformId: Int, waterfallId: String, price: Int, adType: Int, extras: String
    ) = report(
        "loaded_info", 0L,
        "uuid" to uuid, "slotId" to slotId, "modelId" to modelId, "platformId" to platformId, "adId" to adId,
        "waterfallPlatformId" to waterfallPlatformId, "waterfallId" to waterfallId, "price" to price,
        "adType" to adType, "extras" to extras
    )

    // 本次启动第一次加载成功的广告
    fun dispatchFirstLoaded(slotId: Int, platformId: Int, adId: String, price: Int) = report(
        "first_loaded", 0L, "slotId" to slotId, "platformId" to platformId, "adId" to adId, "price" to price
    )

    /**
     * platformAdId goes out under the key "adId", the same key the other events use.
     */
    fun dispatchError(
        uuid: String, slotId: Int, modelId: Int, platformId: Int, platformAdId: String, price: Int,
        code0: Int, code1: Int, fullMessage: String, context: String
    ) = report(
        "error", 0L,
        "uuid" to uuid, "slotId" to slotId, "modelId" to modelId, "platformId" to platformId,
        "adId" to platformAdId, "price" to price, "code0" to code0, "code1" to code1,
        "message" to fullMessage, "context" to context
    )

    /**
     * mapOf keeps the last value when a key repeats among the pairs.
     */
    private fun report(action: String, takeTime: Long, vararg params: Pair<String, Any?>) {
        AdEventDispatcher.report(action, CATEGORY, takeTime, mapOf(*params), false)
    }
}
