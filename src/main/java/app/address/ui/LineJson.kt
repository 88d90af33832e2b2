/*
 * Converts city and province records to and from org.json objects. parseLineGroup sends each array
 * element through parseLine, and lineGroupToJson sends each city through lineToJson, so the two
 * pairs mirror each other. Invalid JSON makes the parsers return null instead of throwing.
 */
@file:JvmName("LineJson")

package app.address.ui

import app.ad.track.StringHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun parseLine(json: String?): CityData? = try {
    // A null argument becomes "", which JSONObject rejects, so null input returns null.
    val obj = JSONObject(json ?: "")
    val cityName = obj.optString(StringHelper.decode("", ""))
    val array = obj.optJSONArray(StringHelper.decode("", ""))
    // areaList stays null when the array key is absent, but becomes an empty list when the key
    // holds an empty array.
    var areaList: ArrayList<String>? = null
    if (array != null) {
        areaList = ArrayList()
        for (i in 0 until array.length()) {
            areaList.add(array.optString(i))
        }
    }
    CityData(cityName, areaList)
} catch (_: JSONException) { null }

fun parseLineGroup(json: String?): ProvinceData? = try {
    val obj = JSONObject(json ?: "")
    val provinceName = obj.optString(StringHelper.decode("", ""))
    val arr = obj.optJSONArray(StringHelper.decode("", ""))
    var cityList: ArrayList<CityData?>? = null
    if (arr != null) {
        cityList = ArrayList()
        for (i in 0 until arr.length()) cityList.add(parseLine(arr.optJSONObject(i).toString()))
    }
    // Cities that failed to parse are dropped, so the list can be shorter than the JSON array.
    ProvinceData(provinceName, cityList?.filterNotNull())
} catch (_: JSONException) { null }

fun CityData.lineToJson(): JSONObject {
    val obj = JSONObject()
    obj.put(StringHelper.decode("", ""), this.cityName)
    val array = JSONArray()
    // A null areaList is written as an empty array, so parsing this output back gives an empty
    // list, not null.
    this.areaList?.forEach { array.put(it) }
    obj.put(StringHelper.decode("", ""), array)
    return obj
}

fun ProvinceData.lineGroupToJson(): JSONObject {
    val obj = JSONObject()
    obj.put(StringHelper.decode("", ""), this.provinceName)
    val array = JSONArray()
    this.cityList?.forEach { arr -> array.put(arr?.lineToJson()) }
    obj.put(StringHelper.decode("", ""), array)
    return obj
}
