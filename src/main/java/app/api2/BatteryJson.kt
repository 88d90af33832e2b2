/*
 * Converts JSON text to AddressResult and AddressData objects and back. parseRecord hands its
 * nested object to parseInfo, and recordToJson hands it to infoToJson, so the keys on each side
 * must match for a round trip.
 */
package app.api2

import app.ad.track.StringHelper
import org.json.JSONException
import org.json.JSONObject

fun parseInfo(json: String?): AddressData? {
    return try {
        // A null input is parsed as an empty string, which throws JSONException and yields null.
        val root = JSONObject(json ?: "")
        AddressData(
            root.optString(StringHelper.decode("", "")),
            root.optString(StringHelper.decode("", "")),
            root.optString(StringHelper.decode("", "")),
            root.optDouble(StringHelper.decode("", "")),
            root.optDouble(StringHelper.decode("", "")),
        )
    } catch (e: JSONException) {
        null
    }
}

fun parseRecord(json: String?): AddressResult? {
    return try {
        val root = JSONObject(json ?: "")
        AddressResult(
            root.optInt(StringHelper.decode("", "")),
            root.optString(StringHelper.decode("", "")),
            parseInfo(
                root.optJSONObject(StringHelper.decode("", ""))?.toString()
            ),
        )
    } catch (e: JSONException) {
        null
    }
}

@Throws(JSONException::class)
fun AddressResult.recordToJson(): JSONObject {
    val obj = JSONObject()
    obj.put(StringHelper.decode("", ""), code)
    obj.put(StringHelper.decode("", ""), msg)
    val dataStr = StringHelper.decode("", "")
    // With null data, org.json's put removes the key instead of storing a JSON null.
    obj.put(dataStr, data?.infoToJson())
    return obj
}

@Throws(JSONException::class)
fun AddressData.infoToJson(): JSONObject {
    val obj = JSONObject()
    obj.put(StringHelper.decode("", ""), province)
    obj.put(StringHelper.decode("", ""), city)
    obj.put(StringHelper.decode("", ""), county)
    obj.put(StringHelper.decode("", ""), lat)
    obj.put(StringHelper.decode("", ""), lon)
    return obj
}
