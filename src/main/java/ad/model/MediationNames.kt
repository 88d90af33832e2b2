/*
 * Gives the mediation adapters extra names for what their base offers: the SDK-ready flag, the
 * TTAdNative and the mediation-result report. It also adds names for the request's platform ad id
 * and ad width.
 */
package ad.model

import ad.cache.AdRequestParams
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager

// The CSJ/GroMore adapters' names for members of their base and of the request

fun AdSdkAdapter.Companion.getSdkReady(): Boolean? = sdkReady

/**
 * Returns the base's own adNative, the same object that the load calls go through.
 */
fun AbstractMediationAdapter.getAdNative(): TTAdNative = adNative

// 聚合加载成功：上报胜出的平台与价格
@Suppress("UNCHECKED_CAST")
fun AbstractMediationAdapter.reportLoaded(ttValues: Map<*, *>?, gathered: Map<*, *>?, requestId: String?, manager: MediationBaseManager?) =
    reportMediationResult(ttValues as Map<String, Any?>?, gathered as Map<String, Any?>?, requestId, manager)

/**
 * initGatheredInfo, reportGatherInfo and reportRenderSuccess all go through reportLoaded, so each
 * one casts the maps and reports the mediation result in the same way.
 */
fun AbstractMediationAdapter.initGatheredInfo(ttValues: Map<*, *>?, gathered: Map<*, *>?, requestId: String?, manager: MediationBaseManager?) =
    reportLoaded(ttValues, gathered, requestId, manager)

fun AbstractMediationAdapter.reportGatherInfo(ttValues: Map<*, *>?, gathered: Map<*, *>?, requestId: String?, manager: MediationBaseManager?) =
    reportLoaded(ttValues, gathered, requestId, manager)

fun AbstractMediationAdapter.reportRenderSuccess(ttValues: Map<*, *>?, gathered: Map<*, *>?, requestId: String?, manager: MediationBaseManager?) =
    reportLoaded(ttValues, gathered, requestId, manager)

// 请求里的平台广告位 id 与模板宽度
val AdRequestParams.codeId: String?
    get() = platformAdId

/**
 * Converts the integer adWidth to Float; for example, 360 becomes 360.0f.
 */
val AdRequestParams.expressWidth: Float
    get() = adWidth.toFloat()
