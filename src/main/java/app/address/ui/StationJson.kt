/*
 * Reads and writes Station objects as JSON. busNum is neither read nor written, so parseStation
 * always starts it empty and toJson leaves it out.
 */
@file:JvmName("StationJson")

package app.address.ui

import app.ad.track.StringHelper
import org.json.JSONException
import org.json.JSONObject

fun parseStation(json: String?): Station? = try {
    val obj = JSONObject(json ?: "")
    // Missing keys fall back to optString's empty string, optDouble's NaN and optInt's 0 rather
    // than failing.
    Station(
        obj.optString(StringHelper.decode("", "")),
        obj.optString(StringHelper.decode("", "")),
        obj.optString(StringHelper.decode("", "")),
        obj.optDouble(StringHelper.decode("", "")),
        obj.optDouble(StringHelper.decode("", "")),
        obj.optInt(StringHelper.decode("", "")),
        ArrayList()
    )
} catch (_: JSONException) { null }

fun Station.toJson(): JSONObject {
    val obj = JSONObject()
    // putOpt skips null values, so a null name, address, city or errorCode leaves its key out.
    obj.putOpt(StringHelper.decode("", ""), this.name)
    obj.putOpt(StringHelper.decode("", ""), this.address)
    obj.putOpt(StringHelper.decode("", ""), this.city)
    obj.putOpt(StringHelper.decode("", ""), this.latitude)
    obj.putOpt(StringHelper.decode("", ""), this.longitude)
    obj.putOpt(StringHelper.decode("", ""), this.errorCode)
    return obj
}

/**
 * Built entirely from fixed values, with errorCode 0 and no bus lines.
 */
fun defaultStation(): Station = Station(
    StringHelper.decode("", ""),
    StringHelper.decode("", ""),
    StringHelper.decode("", ""),
    39.909187,
    116.397455,
    0,
    ArrayList()
)
