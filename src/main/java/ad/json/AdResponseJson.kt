/*
 * Converts a ParallelConfig to and from JSON. Parsing reads a size, a timeout and a record array
 * through adRecordFromJson and returns null on malformed input. toJson writes the same three keys.
 */
package ad.json

import app.ad.track.StringHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun parallelConfigFromJson(json: String?): ParallelConfig? {
    return try {
        // A null input becomes an empty string, which JSONObject rejects with JSONException, so
        // the result is null.
        val obj = JSONObject(json ?: "")
        // optInt yields 0 when the key is absent.
        val size: Int = obj.optInt(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        val timeout: Int = obj.optInt(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        val jsonArray: JSONArray? = obj.optJSONArray(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        // Stays null when the array is absent, unlike an empty array.
        var adRecords: MutableList<AdRecord>? = null
        jsonArray?.let {
            val list: MutableList<AdRecord> = ArrayList()
            for (index in 0 until it.length()) {
                // Entries that adRecordFromJson cannot parse are skipped.
                val ad = adRecordFromJson(it.optJSONObject(index).toString()) ?: continue
                list.add(ad)
            }
            adRecords = list
        }
        ParallelConfig(size, timeout, adRecords)
    } catch (e: JSONException) {
        null
    }
}

fun ParallelConfig.toJson(): JSONObject {
    val obj = JSONObject()
    obj.put(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), this.parallelSize)
    obj.put(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), this.parallelTime)
    val jsonArray = JSONArray()
    this.waterfall?.forEach {
        jsonArray.put(it)
    }
    obj.put(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), jsonArray)
    return obj
}
