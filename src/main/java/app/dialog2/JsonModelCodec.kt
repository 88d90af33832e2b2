/*
 * Converts JSON text to and from ContentData and ContentResponse, with field keys supplied by
 * StringHelper.decode. The parse functions return null on malformed JSON. parseRecord hands the
 * nested object to parseInfo as re-serialized text, and toRecordJson nests toInfoJson the same
 * way.
 */
package app.dialog2

import app.ad.track.StringHelper
import org.json.JSONException
import org.json.JSONObject

/*  JSON 反序列化 / 序列化工具  */
fun parseInfo(json: String?): ContentData? = try {
    // A null input becomes an empty string, which JSONObject rejects with JSONException, so the
    // result is null.
    JSONObject(json ?: "").optString(StringHelper.decode("", "")).let { ContentData(it) }
} catch (e: JSONException) { null }

fun parseRecord(json: String?): ContentResponse? = try {
    // Missing fields fall back to optInt's 0 and optString's empty string, not an error.
    val jo = JSONObject(json ?: "")
    ContentResponse(
        code = jo.optInt(StringHelper.decode("", "")),
        msg = jo.optString(StringHelper.decode("", "")),
        // A missing nested object yields null data instead of crashing
        data = jo.optJSONObject(StringHelper.decode("", ""))?.let { parseInfo(it.toString()) }
    )
} catch (e: JSONException) { null }


fun ContentData.toInfoJson() = JSONObject().apply {
    put(StringHelper.decode("", ""), content)
}

fun ContentResponse.toRecordJson() = JSONObject().apply {
    put(StringHelper.decode("", ""), code)
    put(StringHelper.decode("", ""), msg)
    // When data is null, put removes the key, so the output omits it.
    put(StringHelper.decode("", ""), data?.toInfoJson())
}
