/*
 * Tracks per-source ad callbacks from the AnyThink SDK for one ad request and passes them to the
 * FlyweightAd reporting hooks. The listener sends source attempts to a counter and sends load or
 * bidding failures to onFail. onFail parses the error text, reports a media error and may push
 * network filters to ATSDK. reportLoaded stores the request type from the load content map, and
 * the later resolveAdSlotId calls in failure, impression and event handling read that stored
 * value. startLoad runs the base start before the subclass show hook, and reads of price go
 * through topPrice.
 */
package ads.adapter

import ad.provider.config
import ad.cache.AdRequestParams
import ad.cache.FlyweightAd
import ad.provider.placement
import ad.provider.requestParams
import app.ads.platform.PlatformRegistry
import app.cluster.AppContextHolder
import app.cluster.ClusterManager
import app.logger.Logger.AdLogger
import app.ad.track.Strings as StringDecoder
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError

/**
 * 广告填充来源追踪器，监听广告源的加载、竞价、失败等状态并上报。
 *
 * @param adInfo 广告位参数
 */
abstract class AdSourceTracker(adInfo: AdRequestParams) : FlyweightAd(adInfo) {
    /**
     * reportAdImpression and reportAdEvent use the alternate extInfoMap path only when the firm ID
     * is listed here and extInfoMap is non-null.
     */
    val networkFirmIds = listOf(101483, 101603)  // 需要从 extInfoMap 读取平台和广告位的渠道
    /**
     * Changed only in reportLoaded. A missing key sets it to null, and a non-Int value throws, is
     * swallowed and leaves the previous value.
     */
    private var requestType: Int? = 0  // 请求类型，取自加载回调的内容

    /** 广告源状态监听器 */
    var onAdSourceStatusListener: ATAdSourceStatusListener = object : ATAdSourceStatusListener {
        override fun onAdSourceAttempt(adInfo: ATAdInfo) {
            // Only attempts whose resolved slot is 1 or 1001 increment the counter, and onFail
            // applies the same slot check.
            if(resolveAdSlotId(adInfo, requestType) in listOf(1, 1001)) ShowCounter.increment()
        }
        override fun onAdSourceLoadFilled(adInfo: ATAdInfo) {
        }
        // Load failures and bidding failures share onFail and differ only in the isBidType flag.
        override fun onAdSourceLoadFail(adInfo: ATAdInfo, adError: AdError) =
            onFail(adInfo, adError, false)
        override fun onAdSourceBiddingAttempt(adInfo: ATAdInfo) {
        }
        override fun onAdSourceBiddingFilled(adInfo: ATAdInfo) {
        }
        override fun onAdSourceBiddingFail(adInfo: ATAdInfo, adError: AdError) =
            onFail(adInfo, adError, true)
    }

    /**
     * Getter over the mutable listener, so reassigning onAdSourceStatusListener changes what this
     * returns.
     */
    val adSourceStatusListener: ATAdSourceStatusListener
        get() = onAdSourceStatusListener

    // 各 TopOn 广告的加载入口(在开始加载的上报之后)
    open fun show() {}

    /**
     * The base startLoad runs first so that its start-of-load report comes before the subclass
     * loading in show.
     */
    override fun startLoad() {
        super.startLoad()
        show()
    }

    // 实时价格：TopOn 当前最优广告的 eCPM(默认为加载时的价格)
    open val topPrice: Int
        get() = super.price

    /**
     * Reads delegate to topPrice, which may be overridden with a live eCPM. Writes go to the base
     * price, so a set value reads back only while topPrice keeps its default.
     */
    override var price: Int
        get() = topPrice
        set(value) {
            super.price = value
        }

    /**
     * reportAdLoaded and onLoaded are both thin entry points into the overridable reportLoaded.
     */
    fun reportAdLoaded(aTAdInfo: ATAdInfo?, contentMap: Map<*, *>?, requestId: String?) = reportLoaded(aTAdInfo, contentMap, requestId)

    fun onLoaded(aTAdInfo: ATAdInfo?, contentMap: Map<*, *>?, requestId: String?) = reportLoaded(aTAdInfo, contentMap, requestId)

    /**
     * 处理广告源加载或竞价失败的回调
     *
     * @param adInfo 广告位相关参数
     * @param adError 错误码和具体描述
     * @param isBidType 是否为竞价失败
     */
    private fun onFail(adInfo: ATAdInfo, adError: AdError, isBidType: Boolean) {
        // A failure for any other resolved slot returns here, before parsing, reporting or
        // filtering.
        val adSlotId = resolveAdSlotId(adInfo, requestType)
        if(adSlotId !in listOf(1, 1001)) return  // 避免非预期的 adSlotId

        val rPlacementId = adInfo.networkPlacementId ?: ""
        // toInt truncates the scaled eCPM, so an eCPM of 1.5 gives 15000, and an eCPM at or below
        // 1.1 gives 0.
        val value = getEcpmValue(adInfo).toInt()

        // 从完整错误信息中解析错误码和子错误码
        val reg = Regex(StringDecoder.decode("", ""))
        val errorStr: String = adError.fullErrorInfo
        var code = 0
        var message = 0

        // Each match supplies a key in group 1 and a value in group 2. Code and message stay 0
        // when nothing matches or parsing throws, because the exceptions are swallowed.
        reg.findAll(errorStr).forEach { match ->
            val k = match.groupValues[1]
            val v = match.groupValues[2].trim()
            if (k == StringDecoder.decode("", "")) try { code = v.toInt() } catch (_: Exception) {}
            // This key's value must fully match the inner pattern, and its first group is parsed
            // as the integer stored in message.
            if (k == StringDecoder.decode("", "")) try {
                val m = Regex(StringDecoder.decode("", "")).matchEntire(v)
                if (m != null) message = m.groupValues[1].trim().toInt()
            } catch (_: Exception) {}
        }

        // Bidding failures always report code and message as 0, with the full error text after a
        // prefix. Load failures are reported only when at least one parsed value is non-zero.
        if (isBidType) {
            onMediaError(
                adSlotId = adSlotId, 
                rPlacementId = rPlacementId, 
                value = value, 
                code = 0, 
                message = 0,
                msg = "${StringDecoder.decode("", "")}${adError.fullErrorInfo}",
            )

            AdLogger.forTag(StringDecoder.decode("", ""))
                .info("${StringDecoder.decode("", "")}${requestParams.placement}${StringDecoder.decode("", "")}${adSlotId}${StringDecoder.decode("", "")}${rPlacementId}${StringDecoder.decode("", "")}${adError.fullErrorInfo}")
        } else if (code != 0 || message != 0) {
            onMediaError(
                adSlotId = adSlotId,
                rPlacementId = rPlacementId,
                value = value,
                code = code,
                message = message,
                msg = adError.fullErrorInfo
            )

            AdLogger.forTag(StringDecoder.decode("", ""))
                .info("${StringDecoder.decode("", "")}${requestParams.placement}${StringDecoder.decode("", "")}${adSlotId}${StringDecoder.decode("", "")}${rPlacementId}${StringDecoder.decode("", "")}${code}${StringDecoder.decode("", "")}$message${StringDecoder.decode("", "")}${adError.fullErrorInfo}")
        }

        //追加过滤策略
        val appConfig= AppContextHolder.instance.config
        // The filter key is "code,message", so code 4001 with message 2 gives "4001,2", and an
        // error with nothing parsed gives "0,0". A null filterKeys skips this step.
        if (appConfig.filterKeys?.contains("$code,$message")==true) {
            AdLogger.forTag(StringDecoder.decode("", "")).debug("${StringDecoder.decode("", "")}${requestParams.placement}${StringDecoder.decode("", "")}${code}${StringDecoder.decode("", "")}${message}${StringDecoder.decode("", "")}${rPlacementId}${StringDecoder.decode("", "")}")
            val filterList = mutableListOf<String>()
            // 收集广告配置中平台为 1002 的广告位 ID
            for (ad in ClusterManager.instanceLazy.adConfig?.adList ?: listOf()) {
                filterList.addAll(
                    listOfNotNull(ad?.primarySlot?.records, ad?.secondarySlot?.records, ad?.tertiarySlot?.records)
                        .flatten()
                        .filter { it?.platform == 1002 }
                        .mapNotNull { it?.adId }
                )
            }
            for (network in filterList) {
                ATSDK.setFilterNetworkFirmIdList(network, listOf(StringDecoder.decode("", ""), StringDecoder.decode("", "")))
            }
        }
    }

    /**
     * 将 eCPM 换算为上报金额
     *
     * - 金额不大于 1.1 的认为是默认值，返回 0
     */
    fun getEcpmValue(adInfo: ATAdInfo?): Number =
        adInfo?.ecpm?.let { if (it > 1.1) it * 10000 else 0 } ?: 0

    /** 根据渠道名称获取平台 ID，未知渠道返回 0 */
    fun platformIdOf(networkName: String): Int = when (networkName) {
        // Branches are checked in order and the first equal name wins. A platform missing from the
        // registry gives null, which becomes 0 just like an unknown name.
        StringDecoder.decode("", "") -> PlatformRegistry.getPlatform(1)?.platformId
        StringDecoder.decode("", "") -> PlatformRegistry.getPlatform(7)?.platformId
        StringDecoder.decode("", "") -> PlatformRegistry.getPlatform(5)?.platformId
        StringDecoder.decode("", "") -> PlatformRegistry.getPlatform(2)?.platformId
        StringDecoder.decode("", "") -> PlatformRegistry.getPlatform(3)?.platformId
        StringDecoder.decode("", "") -> PlatformRegistry.getPlatform(6)?.platformId
        else -> null
    } ?: 0

    /**
     * Stores the request type before calling super.onLoaded, so slot resolution in this call and
     * in later failure, impression and event handling uses it.
     */
    open fun reportLoaded(
        aTAdInfo: ATAdInfo?,
        contentMap: Map<*, *>?=null,
        requestId: String?,
    ){
        AdLogger.forTag(StringDecoder.decode("", "")).verbose("${StringDecoder.decode("", "")}${contentMap}")
        try {
            requestType = contentMap?.get(StringDecoder.decode("", "")) as Int?
        } catch (_: Exception) {}
        // The price string is the Number as returned by getEcpmValue: the default gives "0", while
        // an eCPM of 2.5 gives "25000.0".
        super.onLoaded(
            platformId = resolveAdSlotId(aTAdInfo, requestType),
            adId = aTAdInfo?.networkPlacementId ?: "",
            price = getEcpmValue(aTAdInfo).toString(),
            contentMap = contentMap,
            requestId = requestId,
        )
    }

    fun reportAdImpression(adInfo: ATAdInfo, requestId: String?) {
        // For listed firms, the slot comes from platformIdOf applied to an extInfoMap entry.
        // String.valueOf turns a missing entry into the string "null" instead of throwing.
        val adSlotId = if (adInfo.networkFirmId in networkFirmIds && adInfo.extInfoMap != null) platformIdOf(java.lang.String.valueOf(adInfo.extInfoMap[StringDecoder.decode("", "")])) else resolveAdSlotId(adInfo, requestType)
        val rPlacementId = if (adInfo.networkFirmId in networkFirmIds && adInfo.extInfoMap != null) java.lang.String.valueOf(adInfo.extInfoMap[StringDecoder.decode("", "")]) else adInfo.networkPlacementId
        val value = getEcpmValue(adInfo)
        // The impression is reported through reportLoss with the eCPM value as text.
        reportLoss(adSlotId, rPlacementId, value.toString(), requestId)
    }

    fun reportAdEvent(adInfo: ATAdInfo, requestId: String?) {
        val adSlotId = if (adInfo.networkFirmId in networkFirmIds && adInfo.extInfoMap != null) platformIdOf(java.lang.String.valueOf(adInfo.extInfoMap[StringDecoder.decode("", "")])) else resolveAdSlotId(adInfo, requestType)
        val rPlacementId = if (adInfo.networkFirmId in networkFirmIds && adInfo.extInfoMap != null) java.lang.String.valueOf(adInfo.extInfoMap[StringDecoder.decode("", "")]) else adInfo.networkPlacementId
        val value = getEcpmValue(adInfo)
        // Resolves slot and placement the same way as reportAdImpression, but reports through
        // onFilled.
        super.onFilled(
            platformId = adSlotId,
            platformAdId = rPlacementId,
            price = value.toString(),
            requestId = requestId,
        )
    }
}
