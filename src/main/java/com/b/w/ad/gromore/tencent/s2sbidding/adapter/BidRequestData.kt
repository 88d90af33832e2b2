/*
 * Serializes a bid request, with its app, device, impressions and extension data, into nested
 * org.json objects. bidRequestToJson is the entry point: it calls impToJson for each impression
 * (which nests videoToJson), plus appToJson, deviceToJson (which nests geoToJson and
 * deviceExtToJson) and extToJson. Each function builds a fresh JSONObject, writes some fields
 * unconditionally and wraps others in let, so null values are left out rather than written. Every
 * key comes from StringHelper.decode, and any JSONException thrown by put propagates to the
 * caller.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import app.ad.track.StringHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 这组函数将请求数据对象转化为JSONObject
 */
@Throws(JSONException::class)
fun App.appToJson(): JSONObject {
    val json = JSONObject()
    json.put(StringHelper.decode("",""),id)
    json.put(StringHelper.decode("",""),bundle)
    name?.let { json.put(StringHelper.decode("",""),name) }
    return json
}

@Throws(JSONException::class)
fun BidRequest.bidRequestToJson(): JSONObject {
    val json = JSONObject()
    json.put(StringHelper.decode("",""),id)
    // Impressions are converted one by one, keeping list order in the resulting array; an empty
    // imp list still yields an empty array, not an omitted key.
    val arr = imp.map { imp -> imp.impToJson() }
    json.put(StringHelper.decode("",""), JSONArray(arr))
    json.put(StringHelper.decode("",""), app.appToJson())
    json.put(StringHelper.decode("",""), device.deviceToJson())
    // A null blockedCategories omits the key entirely, while an empty collection is written as an
    // empty array.
    blockedCategories?.let { json.put(StringHelper.decode("",""),JSONArray(it)) }
    json.put(StringHelper.decode("",""), ext.extToJson())
    return json
}

@Throws(JSONException::class)
fun Device.deviceToJson(): JSONObject {
    val json = JSONObject()
    json.put(StringHelper.decode("",""),userAgent)
    ip?.let { json.put(StringHelper.decode("",""),ip) }
    ipv6?.let { json.put(StringHelper.decode("",""),ipv6) }
    json.put(StringHelper.decode("",""),height)
    json.put(StringHelper.decode("",""),width)
    json.put(StringHelper.decode("",""),connectionType)
    json.put(StringHelper.decode("",""),ifa)
    json.put(StringHelper.decode("",""),didmd5)
    // The geo object is nested only when geo is present; country inside it is always written.
    geo?.let { json.put(StringHelper.decode("",""),it.geoToJson()) }
    make?.let { json.put(StringHelper.decode("",""),make) }
    model?.let { json.put(StringHelper.decode("",""),model) }
    json.put(StringHelper.decode("",""),os)
    osv?.let { json.put(StringHelper.decode("",""),osv) }
    deviceType?.let { json.put(StringHelper.decode("",""),deviceType) }
    language?.let { json.put(StringHelper.decode("",""),language) }
    // ext is always nested, so a JSONException from deviceExtToJson also escapes this function.
    json.put(StringHelper.decode("",""), ext.deviceExtToJson())
    return json
}

@Throws(JSONException::class)
fun DeviceExt.deviceExtToJson(): JSONObject {
    val json = JSONObject()
    json.put(StringHelper.decode("",""),oaid)
    json.put(StringHelper.decode("",""),androidId)
    timeZone?.let { json.put(StringHelper.decode("",""),timeZone) }
    return json
}

@Throws(JSONException::class)
fun Ext.extToJson(): JSONObject {
    val json = JSONObject()
    json.put(StringHelper.decode("",""),buyerId)
    json.put(StringHelper.decode("",""),wxInstalled)
    opensdkVer?.let { json.put(StringHelper.decode("",""),opensdkVer) }
    supportH265?.let { json.put(StringHelper.decode("",""),supportH265) }
    supportSplashZoomout?.let { json.put(StringHelper.decode("",""),supportSplashZoomout) }
    json.put(StringHelper.decode("",""),sdkInfo)
    return json
}

@Throws(JSONException::class)
fun Geo.geoToJson(): JSONObject {
    val json = JSONObject()
    json.put(StringHelper.decode("",""),country)
    lat?.let { json.put(StringHelper.decode("",""),lat) }
    lng?.let { json.put(StringHelper.decode("",""),lng) }

    return json
}

@Throws(JSONException::class)
fun Imp.impToJson(): JSONObject {
    val json = JSONObject()
    json.put(StringHelper.decode("",""),id)
    bidFloor?.let { json.put(StringHelper.decode("",""),bidFloor) }
    bidFloorCurrency?.let { json.put(StringHelper.decode("",""),bidFloorCurrency) }
    // The video is nested only when present; a Video whose four fields are all null becomes an
    // empty object.
    video?.let { json.put(StringHelper.decode("",""),it.videoToJson()) }
    json.put(StringHelper.decode("",""),tagId)
    adCount?.let { json.put(StringHelper.decode("",""),adCount) }
    return json
}

@Throws(JSONException::class)
fun Video.videoToJson(): JSONObject {
    // Every video field is optional, so this object may legitimately have no keys.
    val json = JSONObject()
    height?.let { json.put(StringHelper.decode("",""),height) }
    width?.let { json.put(StringHelper.decode("",""),width) }
    minDuration?.let { json.put(StringHelper.decode("",""),minDuration) }
    maxDuration?.let { json.put(StringHelper.decode("",""),maxDuration) }
    return json
}
