/*
 * Parses a bus line response and its stops from JSON. parseBusLine passes each array element to
 * parseStop and keeps only the stops that parse.
 */
@file:JvmName("RouteParser")

package app.address.ui

import app.ad.track.StringHelper
import org.json.JSONException
import org.json.JSONObject

/** Returns null when [json] is not valid JSON. */
fun parseBusLine(json: String?): BusLineResponse? {
    return try {
        val obj = JSONObject(json ?: "")
        val firstValue = obj.optString(StringHelper.decode("", ""))
        val secondValue = obj.optString(StringHelper.decode("", ""))
        val arr = obj.optJSONArray(StringHelper.decode("", ""))
        // This stays null when the array key is missing, and an empty array gives an empty list.
        var stations: ArrayList<BusLineStation>? = null
        if (arr != null) {
            stations = ArrayList()
            for (i in 0 until arr.length()) {
                // Stops rejected by parseStop are skipped, so positions in stations can differ
                // from positions in the JSON array.
                parseStop(arr.optJSONObject(i).toString())?.let { stations.add(it) }
            }
        }
        BusLineResponse(firstValue, secondValue, stations)
    } catch (_: JSONException) { null }
}

fun parseStop(json: String): BusLineStation? = try {
    val obj = JSONObject(json)
    BusLineStation(
        obj.optString(StringHelper.decode("", "")),
        obj.optString(StringHelper.decode("", "")),
        obj.optString(StringHelper.decode("", ""))
    )
} catch (_: JSONException) { null }
