/*
 * Converts station responses between JSON text and the bean types, in both directions. Parsing
 * goes top-down: parseBean reads code and message, then hands the nested object's text to
 * parseStationList, which hands each array element's text to parseStation. Each parsing level
 * turns a JSONException into null instead of throwing. The extension functions reverse that path,
 * building one JSONObject per bean, per list and per station, and declare JSONException. Every
 * field key comes from StringHelper.decode.
 */
package app.address.ui

import app.ad.track.StringHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ChargeStationJson {
fun parseBean(json: String?): ChargeStationBean? {
    return try {
        // A null input becomes an empty string, which JSONObject rejects with JSONException, so
        // the method returns null.
        JSONObject(json ?: "")
            .run {
                // A missing nested object gives null text, so parseStationList returns null and
                // the bean keeps its code and message with no data.
                ChargeStationBean(
                    optInt(StringHelper.decode("", "")),
                    optString(StringHelper.decode("", "")),
                    parseStationList(
                        optJSONObject(StringHelper.decode("", ""))
                            ?.toString()
                    )
                )
            }
    } catch (e: JSONException) {
        null
    }
}

fun parseStationList(json: String?): DataDto? {
    return try {
        // A missing array leaves DataDto holding a null list, whereas unparseable text makes the
        // whole result null.
        DataDto(
            JSONObject(json ?: "")
                .optJSONArray(StringHelper.decode("", ""))
                ?.run {
                    ArrayList<PoiData?>().apply {
                        for (i in 0 until length()) {
                            // A non-object element makes optJSONObject return null, whose text
                            // does not parse as an object; parseStation then returns null, and
                            // filterNotNull drops it.
                            add(parseStation(optJSONObject(i).toString()))
                        }
                    }.filterNotNull()
                }
        )
    } catch (e: JSONException) {
        null
    }
}

fun parseStation(json: String?): PoiData? {
    return try {
        JSONObject(json ?: "")
            .run {
                PoiData(
                    optString(StringHelper.decode("", "")),
                    optString(StringHelper.decode("", "")),
                    optString(StringHelper.decode("", "")),
                    optString(StringHelper.decode("", "")),
                    optString(StringHelper.decode("", "")),
                    optString(StringHelper.decode("", "")),
                    optString(StringHelper.decode("", "")),
                    optString(StringHelper.decode("", "")),
                    optString(StringHelper.decode("", "")),
                )
            }
    } catch (e: JSONException) {
        null
    }
}

@Throws(JSONException::class)
fun ChargeStationBean.beanToJson(): JSONObject {
    return JSONObject().apply {
        put(StringHelper.decode("", ""), code)
        put(StringHelper.decode("", ""), msg)
        put(StringHelper.decode("", ""), data?.listToJson())
    }
}

@Throws(JSONException::class)
fun DataDto.listToJson(): JSONObject {
    return JSONObject().apply {
        put(
            StringHelper.decode("", ""),
            JSONArray().apply {
                // A null list gives an empty array, and null entries are passed to put as null.
                dataList?.forEach { put(it?.stationToJson()) }
            }
        )
    }
}

@Throws(JSONException::class)
fun PoiData.stationToJson(): JSONObject {
    return JSONObject().apply {
        put(StringHelper.decode("", ""), address)
        put(StringHelper.decode("", ""), category)
        put(StringHelper.decode("", ""), city)
        put(StringHelper.decode("", ""), district)
        put(StringHelper.decode("", ""), lat)
        put(StringHelper.decode("", ""), lng)
        put(StringHelper.decode("", ""), province)
        put(StringHelper.decode("", ""), tel)
        put(StringHelper.decode("", ""), title)
    }
}
}
