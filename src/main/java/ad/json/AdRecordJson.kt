/*
 * Converts an AdRecord to and from a JSONObject, using field keys from Strings.decode; parsing
 * returns null instead of throwing when the text is malformed.
 */
package ad.json

import app.ad.track.Strings
import org.json.JSONException
import org.json.JSONObject

fun adRecordFromJson(json: String?): AdRecord? {
    return try {
        // Null input becomes empty text, which JSONObject rejects, so the result is null.
        JSONObject(json ?: "").let {
            // Missing keys yield 0 for ints and an empty string for strings.
            val platformId: Int = it.optInt(Strings.decode("", ""))
            val adId: String = it.optString(Strings.decode("", ""))
            val model: String = it.optString(Strings.decode("", ""))
            val price: Int = it.optInt(Strings.decode("", ""))
            val enable: Int = it.optInt(Strings.decode("", ""))
            AdRecord(platformId, adId, model, price, enable)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
        null
    }
}

fun AdRecord.toJson(): JSONObject {
    return JSONObject().apply {
        put(Strings.decode("", ""), platformId)
        put(Strings.decode("", ""), adId)
        put(Strings.decode("", ""), model)
        put(Strings.decode("", ""), price)
        put(Strings.decode("", ""), enable)
    }
}
