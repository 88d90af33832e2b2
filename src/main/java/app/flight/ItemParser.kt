/*
 * Turns JSON array text into a list of FlightInfo records, one per element and in array order.
 * Each element is read field by field, with every key produced by StringHelper.decode, and the
 * values are passed to FlightInfo's constructor by name.
 */
package app.flight

import app.ad.track.StringHelper
import org.json.JSONArray

// The flight list (P5): each record carries the 16 fields of FlightInfo, read in FlightInfo's order (the
// values keep the local names of another record's parser)
fun parseItems(json: String): List<FlightInfo> {
    val list = mutableListOf<FlightInfo>()
    // The JSONArray constructor throws JSONException when the text is not an array, so nothing is
    // returned in that case.
    val array = JSONArray(json)
    for (i in 0 until array.length()) {
        // getJSONObject throws if an element is not an object, which aborts the whole parse.
        val obj = array.getJSONObject(i)
        // optString gives an empty string when a key is absent, so missing text fields never fail.
        val id = obj.optString(StringHelper.decode("", ""))
        val title = obj.optString(StringHelper.decode("", ""))
        val area = obj.optString(StringHelper.decode("", ""))
        val lat = obj.optString(StringHelper.decode("", ""))
        val lon = obj.optString(StringHelper.decode("", ""))
        val speed = obj.optString(StringHelper.decode("", ""))
        val altitude = obj.optString(StringHelper.decode("", ""))
        val air = obj.optString(StringHelper.decode("", ""))
        val destination = obj.optString(StringHelper.decode("", ""))
        val stops = obj.optString(StringHelper.decode("", ""))
        val lx = obj.optString(StringHelper.decode("", ""))
        val ly = obj.optString(StringHelper.decode("", ""))
        val racking = obj.optString(StringHelper.decode("", ""))
        // optInt yields 0 when the key is missing or its value is not a number.
        val x = obj.optInt(StringHelper.decode("", ""))
        val y = obj.optInt(StringHelper.decode("", ""))
        val infoId = obj.optInt(StringHelper.decode("", ""))
        // Named arguments decide the mapping, so the value read into lat becomes arrival.
        val flightInfo = FlightInfo(
            aircraft = id,
            airline = title,
            airlineName = area,
            arrival = lat,
            arrivalDate = lon,
            arrivalName = speed,
            arrivalTime = altitude,
            departure = air,
            departureDate = destination,
            departureName = stops,
            departureTime = lx,
            duration = ly,
            flightNo = racking,
            ticketPrice = x,
            price = y,
            lowPriceIcon = infoId
        )
        list.add(flightInfo)
    }
    // An input of "[]" yields an empty list.
    return list
}
