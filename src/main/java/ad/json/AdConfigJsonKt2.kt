/*
 * Converts ad slots between JSON and AdSlot2, reading ints with optInt so missing ones become 0
 * and handing each nested object as text to its own parser.
 */
package ad.json

import app.ad.track.Strings
import org.json.JSONException
import org.json.JSONObject

// Returns null when the JSON cannot be parsed.
internal fun adSlotFromJson(json: String?): AdSlot2? {
    return try {
        val jsonObject = JSONObject(json ?: "")
        // Nested parsers catch their own JSONException and return null, so a broken sub-object
        // nulls only that field.
        AdSlot2(
            slotId = jsonObject.optInt(Strings.decode("", "")),
            slotName = jsonObject.optString(Strings.decode("", "")),
            enable = jsonObject.optInt(Strings.decode("", "")),
            globalTime = jsonObject.optInt(Strings.decode("", "")),
            biddingAD = waterfallConfigFromJson(jsonObject.optJSONObject(Strings.decode("", ""))?.toString()),
            priceAD = parallelConfigFromJson(jsonObject.optJSONObject(Strings.decode("", ""))?.toString()),
            bottomAD = waterfallListFromJson(jsonObject.optJSONObject(Strings.decode("", ""))?.toString())
        )
    } catch (e: JSONException) {
        e.printStackTrace()
        null
    }
}

internal fun toJson(adSlot: AdSlot2): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put(Strings.decode("", ""), adSlot.slotId)
    jsonObject.put(Strings.decode("", ""), adSlot.slotName)
    jsonObject.put(Strings.decode("", ""), adSlot.enable)
    jsonObject.put(Strings.decode("", ""), adSlot.globalTime)
    // JSONObject.put with a null value removes the key, so an absent sub-config is omitted rather
    // than written as null.
    jsonObject.put(
        Strings.decode("", ""),
        adSlot.biddingAD?.let { toJson(it) })
    jsonObject.put(
        Strings.decode("", ""),
        adSlot.priceAD?.let { toJson(it) })
    jsonObject.put(
        Strings.decode("", ""),
        adSlot.bottomAD?.let { toJson(it) })
    return jsonObject
}

/**
 * Delegates so that all three sub-configs serialize through one overloaded name.
 */
internal fun toJson(parallel: ParallelConfig): JSONObject = parallel.toJson()
