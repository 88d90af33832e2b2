/*
 * Converts NoviceSplashInfo to and from org.json objects, using keys produced by Strings.decode
 * for all five fields; parsing returns null instead of throwing on malformed JSON.
 */
package ad.interstitial

import app.ad.track.Strings
import org.json.JSONException
import org.json.JSONObject

fun fromJson(json: String): NoviceSplashInfo? {
    try {
        JSONObject(json).run {
            // Missing keys do not fail: optString falls back to an empty string and optInt to
            // zero.
            return NoviceSplashInfo(
                    optString(Strings.decode("", "")),
                    optInt(Strings.decode("", "")),
                    optInt(Strings.decode("", "")),
                    optString(Strings.decode("", "")),
                    optInt(Strings.decode("", ""))
            )
        }
    } catch (e: JSONException) {
    }

    return null
}

@Throws(JSONException::class)
fun NoviceSplashInfo.toJson(): JSONObject {
    // Each put returns the same JSONObject, so run yields the filled object.
    return JSONObject().run {
        put(Strings.decode("", ""), this@toJson.uuid)
        put(Strings.decode("", ""), this@toJson.slotId)
        put(Strings.decode("", ""), this@toJson.platformId)
        put(Strings.decode("", ""), this@toJson.adId)
        put(Strings.decode("", ""), this@toJson.price)
    }
}
