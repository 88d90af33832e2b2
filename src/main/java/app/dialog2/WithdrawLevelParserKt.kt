/*
 * Parses a JSON array of withdraw levels into a list wrapper. Each element is turned back into a
 * string and passed through parseLevelData.
 */
package app.dialog2

import app.ad.track.Strings.StringHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun parseList(json: String?): WithdrawLevelListData? = try {
    val arr = JSONArray(json.orEmpty())
    val items = mutableListOf<WithdrawLevelData>()
    for (i in 0 until arr.length()) {
        // A non-object element becomes the string "null", which fails to parse, so it is skipped
        // instead of aborting the list.
        parseLevelData(arr.optJSONObject(i).toString())?.let(items::add)
    }
    WithdrawLevelListData(items)
} catch (e: JSONException) {
    null
}

fun parseLevelData(json: String?): WithdrawLevelData? = try {
    val obj = JSONObject(json.orEmpty())
    WithdrawLevelData(
        level = obj.optInt(StringHelper.decode("", "")),
        cnt = obj.optInt(StringHelper.decode("", "")),
        rate = obj.optString(StringHelper.decode("", ""))
    )
} catch (e: JSONException) {
    null
}
