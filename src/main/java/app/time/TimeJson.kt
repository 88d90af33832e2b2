/*
 * Converts TimeResponse and TimeData to and from org.json objects, taking every field key from
 * Strings.decode. Parsing returns null only when the text is not a valid JSON object, and missing
 * fields fall back to the optX defaults.
 */
package app.time

import app.ad.track.Strings
import org.json.JSONException
import org.json.JSONObject

fun parseTimeData(json: String): TimeData? {
    return try {
        val data = JSONObject(json)
        TimeData(
            data.optLong(Strings.decode("", ""))
        )
    } catch (e: JSONException) {
        null
    }
}

fun parseTimeResponse(json: String): TimeResponse? {
    return try {
        val data = JSONObject(json)
        TimeResponse(
            data.optInt(Strings.decode("", "")),
            data.optString(Strings.decode("", "")),
            data.optJSONObject(Strings.decode("", ""))?.toString()
                ?.let { parseTimeData(it) }
        )
    } catch (e: JSONException) {
        null
    }
}

fun TimeData.timeDataToJson(): JSONObject {
    val data = this
    return JSONObject().apply {
        put(Strings.decode("", ""), data.timestamp)
    }
}

fun TimeResponse.timeResponseToJson(): JSONObject {
    val message = this
    return JSONObject().apply {
        put(Strings.decode("", ""), message.code)
        put(Strings.decode("", ""), message.msg)
        // With null data, put removes the key, so the field is left out rather than written as
        // null.
        put(Strings.decode("", ""), message.data?.let { it.timeDataToJson() })
    }
}
