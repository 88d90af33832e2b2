/*
 * Converts AdConfig to and from org.json objects, with every key obtained from Strings.decode at
 * call time. fromJson returns null when the text is not a parseable JSON object, while toJson
 * propagates JSONException to its caller.
 */
package app.promo

import app.ad.track.Strings
import org.json.JSONException
import org.json.JSONObject

object AdConfigCodec {

    @JvmStatic
    fun fromJson(json: String?): AdConfig? {
        return try {
            // Missing keys give 0 or empty text through optInt and optString, so the two nullable
            // ids never come back null from here.
            val obj = JSONObject(json ?: "")
            AdConfig(
                duration = obj.optInt(Strings.decode("", "")),
                platformId = obj.optInt(Strings.decode("", "")),
                platformAppId = obj.optString(Strings.decode("", "")),
                platformAdId = obj.optString(Strings.decode("", ""))
            )
        } catch (e: JSONException) {
            null
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun toJson(config: AdConfig): JSONObject {
        return JSONObject().apply {
            put(Strings.decode("", ""), config.duration)
            put(Strings.decode("", ""), config.platformId)
            // Passing a null id to put leaves that key out of the object.
            put(Strings.decode("", ""), config.platformAppId)
            put(Strings.decode("", ""), config.platformAdId)
        }
    }
}
