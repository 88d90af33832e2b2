/*
 * Maps a PromoBanner's five text fields to and from org.json objects, with the key names supplied
 * by Strings.decode. Parsing ends in a null banner rather than an exception, while serialising
 * declares JSONException for its callers.
 */
package app.promo

import app.ad.track.Strings
import org.json.JSONException
import org.json.JSONObject

object ConfigCodec {

    @JvmStatic
    fun fromJson(json: String?): PromoBanner? {
        return try {
            // A null argument becomes empty text, which cannot be parsed as an object, so it ends
            // in the catch below.
            val obj = JSONObject(json ?: "")
            // optString fills any absent field with empty text instead of failing, so a partial
            // object still yields a banner.
            PromoBanner(
                deepLink = obj.optString(Strings.decode("", "")),
                coverUrl = obj.optString(Strings.decode("", "")),
                linkUrl = obj.optString(Strings.decode("", "")),
                channel = obj.optString(Strings.decode("", "")),
                taskId = obj.optString(Strings.decode("", ""))
            )
        } catch (e: JSONException) {
            null
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun toJson(banner: PromoBanner): JSONObject {
        // Each put can throw JSONException, which escapes to the caller.
        return JSONObject().apply {
            put(Strings.decode("", ""), banner.deepLink)
            put(Strings.decode("", ""), banner.coverUrl)
            put(Strings.decode("", ""), banner.linkUrl)
            put(Strings.decode("", ""), banner.channel)
            put(Strings.decode("", ""), banner.taskId)
        }
    }
}
