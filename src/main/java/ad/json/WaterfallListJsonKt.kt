/*
 * Parses and writes WaterfallList the same way as the WaterfallConfig functions, minus the int
 * field.
 */
package ad.json

import app.ad.track.Strings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Returns null when the JSON cannot be parsed.
internal fun waterfallListFromJson(json: String?): WaterfallList? {
    return try {
        WaterfallList(
            waterfall = JSONObject(json ?: "").optJSONArray(Strings.decode("", ""))?.let {
            val list = mutableListOf<AdRecord?>()
            val size = it.length()
            for (i in 0 until size) {
                list.add(adRecordFromJson(it.optJSONObject(i).toString()))
            }
            list
        })
    } catch (e: JSONException) {
        null
    }
}

internal fun toJson(waterfall: WaterfallList): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put(Strings.decode("", ""), JSONArray().apply {
        waterfall.waterfall?.forEach {
            // Null records are put as null entries, keeping later records at their original
            // indices.
            put(it?.toJson())
        }
    })
    return jsonObject
}
