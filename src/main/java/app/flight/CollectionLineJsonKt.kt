/*
 * Converts saved flight lines between JSON text and CollectionBean objects, with every field key
 * supplied by Strings.decode. parseLineList walks a JSON array and hands each element to parseLine
 * as text, keeping only the elements that parse, and wraps them in CollectionLineListData. toJson
 * writes one bean back as a JSONObject, so its keys must equal the keys parseLine reads for the
 * same fields if values are to survive a round trip.
 */
package app.flight

import app.ad.track.Strings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns null only when the whole input is not a JSON array, including null input, which becomes
 * an empty string and throws.
 */
fun parseLineList(json: String?): CollectionLineListData? = try {
    val arr = JSONArray(json ?: "")
    val list = mutableListOf<CollectionBean>()
    for (i in 0 until arr.length()) {
        // optJSONObject gives null for an element that is not an object, and its text is not a
        // valid object, so parseLine returns null and let drops it.
        parseLine(arr.optJSONObject(i).toString())?.let { list += it }
    }
    CollectionLineListData(list)
} catch (_: JSONException) {
    null
}

fun CollectionBean.toJson() = JSONObject().apply {
    put(Strings.decode("", ""), this@toJson.aircraft)
    put(Strings.decode("", ""), this@toJson.airline)
    put(Strings.decode("", ""), this@toJson.airlineName)
    put(Strings.decode("", ""), this@toJson.arrival)
    put(Strings.decode("", ""), this@toJson.arrivalDate)
    put(Strings.decode("", ""), this@toJson.arrivalName)
    put(Strings.decode("", ""), this@toJson.arrivalTime)
    put(Strings.decode("", ""), this@toJson.departure)
    put(Strings.decode("", ""), this@toJson.departureDate)
    put(Strings.decode("", ""), this@toJson.departureName)
    put(Strings.decode("", ""), this@toJson.departureTime)
    put(Strings.decode("", ""), this@toJson.duration)
    put(Strings.decode("", ""), this@toJson.flightNo)
    put(Strings.decode("", ""), this@toJson.ticketPrice)
    put(Strings.decode("", ""), this@toJson.price)
    put(Strings.decode("", ""), this@toJson.lowPriceIcon)
}

/**
 * Null or malformed text returns null rather than throwing.
 */
fun parseLine(json: String?): CollectionBean? = try {
    val obj = JSONObject(json ?: "")
    // Missing keys do not fail: optString yields an empty string and optInt yields 0.
    CollectionBean(
        aircraft = obj.optString(Strings.decode("", "")),
        airline = obj.optString(Strings.decode("", "")),
        airlineName = obj.optString(Strings.decode("", "")),
        arrival = obj.optString(Strings.decode("", "")),
        arrivalDate = obj.optString(Strings.decode("", "")),
        arrivalName = obj.optString(Strings.decode("", "")),
        arrivalTime = obj.optString(Strings.decode("", "")),
        departure = obj.optString(Strings.decode("", "")),
        departureDate = obj.optString(Strings.decode("", "")),
        departureName = obj.optString(Strings.decode("", "")),
        departureTime = obj.optString(Strings.decode("", "")),
        duration = obj.optString(Strings.decode("", "")),
        flightNo = obj.optString(Strings.decode("", "")),
        ticketPrice = obj.optInt(Strings.decode("", "")),
        price = obj.optInt(Strings.decode("", "")),
        lowPriceIcon = obj.optInt(Strings.decode("", ""))
    )
} catch (_: JSONException) {
    null
}
