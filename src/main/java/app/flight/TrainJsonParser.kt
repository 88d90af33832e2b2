/*
 * Turns JSON text into train beans with org.json's opt getters, which fall back to defaults
 * instead of throwing when a field is missing, and every key comes from StringHelper.decode.
 * parseTrainNumberQueryDate passes a nested object to parseTrainDetail and returns null when that
 * object is missing; both top-level parsers return null on malformed JSON.
 */
package app.flight

import app.ad.track.StringHelper
import org.json.JSONException
import org.json.JSONObject
import app.flight.TrainResultBean as TrainDetailBean

fun parseTrainPage(json: String?): TrainPageBean? {
    return try {
        // A null input becomes an empty string, which JSONObject rejects with JSONException, so
        // the function returns null.
        val obj = JSONObject(json ?: "")
        // Missing numeric fields read as 0 and missing text fields as an empty string.
        val status = obj.optInt(StringHelper.decode("", ""))
        val code = obj.optInt(StringHelper.decode("", ""))
        val message = obj.optString(StringHelper.decode("", ""))
        val data = obj.optString(StringHelper.decode("", ""))


        TrainPageBean(
            status = status,
            code = code,
            message = message,
            data = data
        )
    } catch (_: JSONException){
        null
    }
}


fun parseTrainNumberQueryDate(json: String?): TrainPageDateBean? {
    return try {
        val obj = JSONObject(json ?: "")

        val trainDetail = parseTrainDetail(obj.optJSONObject(StringHelper.decode("", ""))) // 若没有数据节点可为 null

        // The `return null` inside the argument list exits the whole function, so a missing detail
        // object yields no bean.
        TrainPageDateBean(
            httpStatus =  obj.optInt(StringHelper.decode("", "")),
            data = trainDetail ?: return null,
            messages = obj.optString(StringHelper.decode("", "")),
            status = obj.optBoolean(StringHelper.decode("", ""))
        )
    } catch (_: JSONException) {
        null
    }
}


fun parseTrainDetail(dataJson: JSONObject?): TrainDetailBean? {
    if (dataJson == null) return null

    // 字符串数组
    val resultList = mutableListOf<String>()
    // If the array is missing, the list stays empty; optString turns each element into text.
    dataJson.optJSONArray(StringHelper.decode("", ""))?.let { arr ->
        for (i in 0 until arr.length()) {
            resultList.add(arr.optString(i))
        }
    }

    val flag = dataJson.optString(StringHelper.decode("", ""))
    val level = dataJson.optString(StringHelper.decode("", ""))
    val sametlc = dataJson.optString(StringHelper.decode("", ""))

    // 键值对
    val mapObj = dataJson.optJSONObject(StringHelper.decode("", ""))
    val map = mutableMapOf<String, String>()
    if (mapObj != null) {
        // Every key is copied, and each value is turned into text.
        val it = mapObj.keys()
        while (it.hasNext()) {
            val k = it.next()
            val v = mapObj.optString(k)
            map[k] = v
        }
    }

    return TrainDetailBean(
        result = resultList,
        flag = flag,
        level = level,
        sametlc = sametlc,
        map = map
    )
}
