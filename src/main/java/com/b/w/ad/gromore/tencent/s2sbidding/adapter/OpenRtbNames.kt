/*
 * Adds camelCase read-only aliases for the snake_case fields of the bid request and response
 * models, plus JSON conversion and Base64 decoding. Each alias only reads its field, so its
 * nullability is the field's own.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import android.util.Base64
import org.json.JSONObject

// 请求/响应字段的驼峰名(与 OpenRTB 字段同义)
val BidRequest.blockedCategories: List<String>? get() = cur

val Device.userAgent: String get() = ua
val Device.height: Int get() = h
val Device.width: Int get() = w
val Device.connectionType: Int get() = connectiontype
val Device.deviceType: Int? get() = devicetype

val DeviceExt.androidId: String get() = android_id
val DeviceExt.timeZone: String? get() = time_zone

val Ext.buyerId: String get() = buyer_id
val Ext.wxInstalled: Boolean get() = wx_installed
val Ext.opensdkVer: String? get() = opensdk_ver
val Ext.supportH265: Boolean? get() = support_h265
val Ext.supportSplashZoomout: Boolean? get() = support_splash_zoomout
val Ext.sdkInfo: String get() = sdk_info

val Imp.bidFloor: Float? get() = bidfloor
val Imp.bidFloorCurrency: String? get() = bidfloorcur
val Imp.tagId: String get() = tagid
val Imp.adCount: Int? get() = ad_count

val Video.height: Int? get() = h
val Video.width: Int? get() = w
val Video.minDuration: Int? get() = minduration
val Video.maxDuration: Int? get() = maxduration

/**
 * Serialises the request to JSON for the bidding call.
 */
fun BidRequest.toJson(): JSONObject = bidRequestToJson()

// 竞价接口的外层响应；其 data 中的 payload 为 Base64 编码的竞价响应
fun JSONObject.parseBidResponseEnvelope(): BidResponseSource = parseBidResponseSource()

/**
 * Text that Base64Utils.decode turns into the raw bid response bytes.
 */
val BidResponseSourceData.payload: String get() = data

object Base64Utils {
    /**
     * DEFAULT accepts padded input with line breaks. Malformed input throws
     * IllegalArgumentException.
     */
    @JvmStatic
    fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
}
