/*
 * Converts AdConfig to and from org.json objects. fromJson reads each section under its decoded
 * key and builds slots through adSlotFromJson, while toJson writes the three sections back using
 * each slot's toJson.
 */
package ad.json

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.ad.track.Strings as StringDecoder

/**
 * Returns null only when parsing throws JSONException; a missing section leaves its field null.
 */
fun fromJson(json: String?): AdConfig? {
    try {
        val jsonObject = JSONObject(json?:"")
        return AdConfig(
            platformInfo = (jsonObject.optJSONObject(StringDecoder.decode("", ""))?.let { js ->
                buildMap<Int, String> {
                    js.keys().forEach {
                        // Keys go through toInt, so each must be integer text, e.g. key "3"
                        // becomes entry 3.
                        put(it.toInt(), js.optString(it))
                    }
                }
            }),
            contents = jsonObject.optJSONArray(StringDecoder.decode("", ""))?.let { array ->
                buildList<Int> {
                    for (i in 0..<array.length()) {
                        // optInt yields 0 for any element that is not a number.
                        add(array.optInt(i))
                    }
                }
            },
            adList = jsonObject.optJSONArray(StringDecoder.decode("", ""))?.let { array ->
                buildList<AdSlot2?> {
                    for (i in 0..<array.length()) {
                        add(adSlotFromJson(array.optJSONObject(i).toString()))
                    }
                }
            },
        )
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return null
}

/**
 * A null field is written as an empty object or array, so reading it back gives an empty
 * collection, not null.
 */
fun AdConfig.toJson(): JSONObject {
    val json = JSONObject()
    json.put(
        StringDecoder.decode("", ""), JSONObject().also { jo ->
            platformInfo?.forEach { (t, u) ->
                jo.put(t.toString(), u)
            }
        }
    )
    json.put(
        StringDecoder.decode("", ""), JSONArray().also { ja ->
            contents?.forEach { ja.put(it) }
        }
    )
    json.put(
        StringDecoder.decode("", ""), JSONArray().also { ja ->
            adList?.forEach { ja.put(it?.toJson()) }
        }
    )

    return json
}
