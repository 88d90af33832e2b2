/*
 * Base class for ad adapters built on the TTAdSdk mediation layer: it decides when a load may
 * start, reports load failures and mediation results, and turns network ids and SDK names into
 * PlatformRegistry ids. startLoad checks two ready flags; if both hold it calls onSdkReady, which
 * by default calls the subclass's loadAd. If they are undecided, a Runnable is reposted on the
 * main looper every 200 ms until they settle. Failure details from onLoadFailed and load-info
 * lists from reportMediationResult both go through reportAdInfo, which reports only entries that
 * map to platform id 1.
 */
package ad.model

import ad.provider.getInstance
import ad.cache.AdRequestParams
import ad.cache.FlyweightAd
import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import app.ad.track.StringHelper
import app.ads.BuilderStringAppender
import app.ads.platform.PlatformRegistry
import app.api.ApiError
import app.api.ApiError9007
import app.cluster.AppContextHolder
import app.cluster.NumberParser
import app.logger.Logger.AdLogger as AdLog
import ad.provider.requestParams
import ad.provider.slotKey
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import org.json.JSONArray

/**
 * CSJ 广告适配器基类。
 *
 * 提供与 CSJ SDK 交互的通用能力：回调适配、竞价结果上报、Handler 异步重试框架。
 * 子类只需实现：
 * 1. [createAdSlot] -- 构建 CSJ AdSlot
 * 2. [onSdkReady]   -- SDK 就绪后加载广告
 *
 * Handler 重试机制封装在本类内部，子类不需要关心
 * SDK 未初始化时的等待与重试逻辑。
 */
abstract class AbstractMediationAdapter(adInfo: AdRequestParams) : FlyweightAd(adInfo) {

    /**
     * Built on first access with whatever activity the provider returns at that moment, so it
     * stays bound to that activity for the adapter's lifetime.
     */
    val adNative: TTAdNative by lazy { TTAdSdk.getAdManager().createAdNative(AppContextHolder.getInstance().activityProvider?.getCurrentActivity()) }

    /**
     * Subclasses build the slot here; nothing in this class calls it.
     */
    abstract fun createAdSlot(): AdSlot

    /**
     * Bound to the main looper, so every retry runs on the main thread whatever thread called
     * startLoad.
     */
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Lazy, so one Runnable instance per adapter is posted and reposted.
     */
    val retryTask: Runnable by lazy { createRetryTask() }

    @CallSuper
    override fun startLoad() {
        super.startLoad()
        // AdSdkAdapter.getSdkReady() has three states. Only true together with
        // TTAdSdk.isSdkReady() starts the load, and false fails at once. Null, or true while
        // TTAdSdk is not yet ready, falls to the retry branch.
        if (TTAdSdk.isSdkReady() && AdSdkAdapter.getSdkReady() == true) {
            onSdkReady()
        } else if (AdSdkAdapter.getSdkReady() == false) {
            // A known failed initialisation fails the request without waiting.
            onLoadFailed(ApiError9007())
        } else {
            // The log text notes which of the two conditions is still unmet.
            AdLog.tag(StringHelper.decode("", "")).write(
                StringHelper.decode("", "") +
                        (if (!TTAdSdk.isSdkReady()) StringHelper.decode("", "") else "") +
                        (if (AdSdkAdapter.getSdkReady() == null) StringHelper.decode("", "") else ""))
            mainHandler.postDelayed(retryTask, 200)
        }
    }

    // Polls every 200 ms until the SDK reports ready or failed
    private fun createRetryTask(): Runnable = object : Runnable {
        // Same three-way decision as startLoad, with no attempt limit, so polling continues for as
        // long as the state stays undecided.
        override fun run() {
            if (TTAdSdk.isSdkReady() && AdSdkAdapter.getSdkReady() == true) {
                onSdkReady()
            } else if (AdSdkAdapter.getSdkReady() == false) {
                onLoadFailed(ApiError9007())
            } else {
                AdLog.tag(StringHelper.decode("", "")).write(
                    StringHelper.decode("", "") +
                            (if (!TTAdSdk.isSdkReady()) StringHelper.decode("", "") else "") +
                            (if (AdSdkAdapter.getSdkReady() == null) StringHelper.decode("", "") else ""))
                // Reposts this same object, so the chain always has one pending task.
                mainHandler.postDelayed(this, 200)
            }
        }
    }

    /**
     * Default path from readiness to the subclass's request.
     */
    open fun onSdkReady() = loadAd()

    // 子类发起请求
    open fun loadAd() {}

    // 本次请求的广告配置
    val AdConfig: AdRequestParams
        get() = adInfo

    /**
     * The base failure handling runs first; the per-network reporting below is extra.
     */
    override fun onLoadFailed(adError: ApiError) {
        super.onLoadFailed(adError)
        AdLog.tag(StringHelper.decode("", ""))
            .log(StringHelper.decode("", "") + adError.errorMessage)
        // A message that is not a JSON array throws and is swallowed, so only the per-entry
        // reports are skipped.
        try {
            val array = JSONArray(adError.errorMessage)
            if (array.length() > 0) {
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i)
                    // Each array entry becomes one non-bidding report with fields read by key.
                    reportAdInfo(AdResult(mediationRit = item.optString(StringHelper.decode("", "")), adnName = item.optString(StringHelper.decode("", "")), adType = item.optString(StringHelper.decode("", "")), errCode = item.optInt(StringHelper.decode("", "")), errMsg = item.optString(StringHelper.decode("", ""))), false)
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * platformId is 0 when adnName is null or matches no known name, and only id 1 is reported at
     * all.
     */
    fun reportAdInfo(adInfo: AdResult, bidding: Boolean) {
        val platformId = adInfo.adnName?.let { sdkNameToId(it) } ?: 0
        if (platformId == 1) {
            val builder = StringBuilder()
            builder.append(StringHelper.decode("", ""))
            BuilderStringAppender.append(builder, adInfo.mediationRit, "", "")
            BuilderStringAppender.append(builder, adInfo.adnName, "", "")
            BuilderStringAppender.append(builder, adInfo.adType, "", "")
            builder.append(adInfo.errCode)
                .append(StringHelper.decode("", ""))
                .append(adInfo.errMsg)
            val detail = builder.toString()

            // Null rit and code fall back to "" and 0 for the report call.
            val mediationRit = adInfo.mediationRit ?: ""
            val errCode = adInfo.errCode ?: 0
            // The errMsg must match the regex entirely; group 1 is trimmed and parsed. No match, a
            // missing group or non-numeric text all give 0 through the null chain or the catch.
            val parsedCode = if (adInfo.errMsg != null) {
                try {
                    val result = Regex(StringHelper.decode("", "")).matchEntire(adInfo.errMsg)
                    result?.groupValues?.get(1)?.trim()?.toInt() ?: 0
                } catch (_: Exception) {
                    0
                }
            } else {
                0
            }
            // Both calls in this class pass false, so this branch is reached only from subclasses.
            if (bidding) {
                onMediaError(platformId, mediationRit, 0, 0, 0, StringHelper.decode("", "") + detail)
                val message = StringHelper.decode("", "") + requestParams.slotKey +
                        StringHelper.decode("", "") + platformId +
                        StringHelper.decode("", "") + mediationRit +
                        StringHelper.decode("", "") + detail
                AdLog.tag(StringHelper.decode("", ""))
                    .write(message)
            } else if (errCode != 0 || parsedCode != 0) {
                onMediaError(platformId, mediationRit, 0, errCode, parsedCode, detail)
                val message = StringHelper.decode("", "") + requestParams.slotKey +
                        StringHelper.decode("", "") + platformId +
                        StringHelper.decode("", "") + mediationRit +
                        StringHelper.decode("", "") + errCode +
                        StringHelper.decode("", "") + parsedCode +
                        StringHelper.decode("", "") + detail
                AdLog.tag(StringHelper.decode("", ""))
                    .write(message)
            }
        }
    }

    /**
     * Open so subclasses can extend it. The winning result is handed to FlyweightAd.onLoaded, and
     * then every per-network load info is reported.
     */
    open fun reportMediationResult(
        ttValueContentMap: Map<String, Any?>?,
        contentMap: Map<String, Any?>?,
        requestId: String? = null,
        mediationBaseManager: MediationBaseManager?
    ) {
        AdLog.tag(StringHelper.decode("", ""))
            .log(StringHelper.decode("", "") + ttValueContentMap)
        AdLog.tag(StringHelper.decode("", ""))
            .log(StringHelper.decode("", "") + contentMap)
        val networkId = (contentMap?.get(StringHelper.decode("", "")) as Int?) ?: 0
        // toString on a missing entry gives the text "null" rather than a null name.
        val adnName = contentMap?.get(StringHelper.decode("", "")).toString()
        // The parsed value is scaled by 100: "1.5" gives 150.0, so the string passed on is
        // "150.0". Unparsable text gives 0.0.
        val ecpm = (NumberParser.parseDoubleOrZero(contentMap?.get(StringHelper.decode("", "")).toString()) * 100).toString()
        // The super<FlyweightAd> qualifier calls FlyweightAd's onLoaded directly, so no override
        // of onLoaded is involved.
        super<FlyweightAd>.onLoaded(mapNetworkId(networkId), adnName, ecpm, contentMap, requestId)
        mediationBaseManager?.adLoadInfo?.forEach { info ->
            reportAdInfo(AdResult(mediationRit = info.mediationRit, adnName = info.adnName, adType = info.adType, errCode = info.errCode, errMsg = info.errMsg), false)
        }
    }

    /**
     * Only logs; a null item still produces a line with null fields.
     */
    fun logEcpmInfo(item: MediationAdEcpmInfo?) {
        val builder = StringBuilder()
        builder.append(StringHelper.decode("", ""))
        BuilderStringAppender.append(builder, item?.sdkName, "", "")
        BuilderStringAppender.append(builder, item?.customSdkName, "", "")
        BuilderStringAppender.append(builder, item?.slotId, "", "")
        BuilderStringAppender.append(builder, item?.ecpm, "", "")
        builder.append(item?.reqBiddingType)
        builder.append(StringHelper.decode("", ""))
        BuilderStringAppender.append(builder, item?.errorMsg, "", "")
        BuilderStringAppender.append(builder, item?.requestId, "", "")
        BuilderStringAppender.append(builder, item?.ritType, "", "")
        BuilderStringAppender.append(builder, item?.abTestId, "", "")
        BuilderStringAppender.append(builder, item?.scenarioId, "", "")
        BuilderStringAppender.append(builder, item?.segmentId, "", "")
        BuilderStringAppender.append(builder, item?.channel, "", "")
        BuilderStringAppender.append(builder, item?.subChannel, "", "")
        builder.append(item?.customData)
            .append("\n     ")
        // The appended newline and spaces form a blank last line, which trimIndent drops.
        AdLog.tag(StringHelper.decode("", ""))
            .log(builder.toString().trimIndent())
    }

    /**
     * Network ids not listed, such as 2 or 6, give 0, as does a registry lookup that returns null.
     * For example, 3 maps to getPlatform(2).platformId.
     */
    fun mapNetworkId(networkId: Int): Int {
        return when (networkId) {
            1 -> PlatformRegistry.getPlatform(1)
            3 -> PlatformRegistry.getPlatform(2)
            4 -> PlatformRegistry.getPlatform(6)
            5 -> PlatformRegistry.getPlatform(3)
            7 -> PlatformRegistry.getPlatform(5)
            8 -> PlatformRegistry.getPlatform(7)
            else -> null
        }?.platformId ?: 0
    }

    /**
     * Branches are checked in order and the first equal name wins; any other name gives 0.
     */
    fun sdkNameToId(sdkName: String): Int {
        return when (sdkName) {
            StringHelper.decode("", "") -> PlatformRegistry.getPlatform(1)
            StringHelper.decode("", "") -> PlatformRegistry.getPlatform(7)
            StringHelper.decode("", "") -> PlatformRegistry.getPlatform(5)
            StringHelper.decode("", "") -> PlatformRegistry.getPlatform(2)
            StringHelper.decode("", "") -> PlatformRegistry.getPlatform(3)
            StringHelper.decode("", "") -> PlatformRegistry.getPlatform(6)
            else -> null
        }?.platformId ?: 0
    }
}
