/*
 * Converts between JSON text and SolneRel or SolneRelList objects, using keys from
 * StringHelper.decode. Both parsers return null on malformed input instead of throwing. The toJson
 * functions build the matching objects, which the adapter uses for its intent extra.
 */
package app.solnerel

import app.ad.track.StringHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun parseSolneRel(json: String?): SolneRel? {
    return try {
        // A null input becomes an empty string, which makes the JSONObject constructor throw, so
        // the function returns null.
        val obj = JSONObject(json ?: "")
        // optString gives an empty string for a missing key, so a parsed item has no null fields.
        SolneRel(
            title = obj.optString(StringHelper.decode("","")),
            time = obj.optString(StringHelper.decode("","")),
            img1 = obj.optString(StringHelper.decode("","")),
            img2 = obj.optString(StringHelper.decode("","")),
            mp3Url = obj.optString(StringHelper.decode("","")),
            level = obj.optString(StringHelper.decode("",""))
        )
    } catch (e: JSONException) {
        null
    }
}

fun parseSolneRelList(json: String?): SolneRelList? {
    return try {
        val data = JSONObject(json ?: "")
        // If the array key is absent, items stays null, but a SolneRelList is still returned.
        val items = data.optJSONArray(StringHelper.decode("",""))?.run {
            val list = mutableListOf<SolneRel?>()
            for (i in 0 until length()) {
                // A null element becomes the text "null", fails to parse, and is added as a null
                // entry.
                list.add(parseSolneRel(optJSONObject(i).toString()))
            }
            list
        }

        SolneRelList(items)
    } catch (e: JSONException) {
        null
    }
}
//to Json
fun solneRelToJson(timer: SolneRel): JSONObject {
    return JSONObject().apply {
        // In org.json, putting a null value removes the key, so null fields are left out of the
        // result.
        put(StringHelper.decode("","") , timer.title)
        put(StringHelper.decode("","") , timer.time)
        put(StringHelper.decode("","") , timer.img1)
        put(StringHelper.decode("","") , timer.img2)
        put(StringHelper.decode("","") , timer.mp3Url)
        put(StringHelper.decode("","") , timer.level)
    }
}

@Throws(JSONException::class)
fun solneRelListToJson(data: SolneRelList): JSONObject {
    return JSONObject().apply {
        put(
            StringHelper.decode("",""),
            JSONArray().apply {
                data.ylist?.forEach { put(it?.let{solneRelToJson(it)}) }
            }
        )
    }
}
