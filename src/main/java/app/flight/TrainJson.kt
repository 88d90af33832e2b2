/*
 * Turns JSON text into train beans. parseTrainList walks one array and feeds each element through
 * parseTrainSchedule, while the other two parsers read flat objects. Each key comes from
 * StringHelper.decode. Malformed input yields null rather than an exception.
 */
package app.flight

import app.ad.track.Strings.StringHelper
import org.json.JSONException
import org.json.JSONObject

fun parseTrainNumberQuery(json: String?): TrainNumberQueryBean? {
    try {
        // A null argument becomes empty text, which JSONObject rejects with JSONException, so the
        // function returns null.
        val jSONObject = JSONObject(json ?: "")
        // optInt and optString fall back to 0 or empty text for missing keys, so absent fields
        // never abort parsing.
        return TrainNumberQueryBean(
            jSONObject.optInt(StringHelper.decode("", "")),
            jSONObject.optInt(StringHelper.decode("", "")),
            jSONObject.optString(StringHelper.decode("", "")),
            jSONObject.optString(StringHelper.decode("", "")),
        )
    }catch(e:JSONException){
        return null
    }
}

fun parseTrainList(json:String?):TrainNumberQueryDateBean?{
    try {
        val jSONObject = JSONObject(json ?: "")
        val optJSONArray = jSONObject.optJSONArray(StringHelper.decode("", ""))
        // An absent or non-array value skips to the final return null instead of producing an
        // empty list.
        if (optJSONArray != null) {
            val list1 = mutableListOf<TimeTableResultBean>()
            val length = optJSONArray.length()
            // Entries that cannot be parsed are skipped
            for (i in 0 until length) {
                // A non-object element yields null, which Kotlin's toString renders as the text
                // null; parseTrainSchedule then fails and returns null.
                val list = parseTrainSchedule(optJSONArray.optJSONObject(i).toString())

                if (list != null) {
                    list1.add(list)
                }
            }
            return TrainNumberQueryDateBean(
                list1,
                jSONObject.optBoolean(StringHelper.decode("", "")),
                jSONObject.optString(StringHelper.decode("", "")),
            )
        }
    }catch (e:JSONException){
        return null
    }
    return null
}

fun parseTrainSchedule(json:String?):TimeTableResultBean?{
    try {
        val jSONObject = JSONObject(json ?: "")
        return TimeTableResultBean(
            jSONObject.optString(StringHelper.decode("", "")),
            jSONObject.optString(StringHelper.decode("", "")),
            jSONObject.optString(StringHelper.decode("", "")),
            jSONObject.optString(StringHelper.decode("", "")),
            jSONObject.optString(StringHelper.decode("", "")),
            jSONObject.optString(StringHelper.decode("", "")),
        )
    }catch (e:JSONException){
        return null
    }
}
