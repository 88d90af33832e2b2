/*
 * Converts the wallet models to and from org.json objects, taking every key from Strings.decode. A
 * WalletConfigData holds a list of WalletItemData, and each of those holds an optional
 * WalletAdditional. Parsing follows the same nesting: parseChapter hands each array element to
 * parseSection as text, and parseSection hands its nested object to parseDocument. Absent fields
 * fall back to the opt defaults of 0, false or "".
 */
package app.dialog2

import app.ad.track.Strings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun WalletAdditional.documentToJson(): JSONObject {
    val json = JSONObject()
    json.put(Strings.decode("", ""), flag)
    json.put(Strings.decode("", ""), viewCount)
    json.put(Strings.decode("", ""), needViewCount)
    json.put(Strings.decode("", ""), loginDay)
    json.put(Strings.decode("", ""), needLoginDays)
    json.put(Strings.decode("", ""), canWithDraw)
    return json
}

fun WalletConfigData.chapterToJson(): JSONObject {
    val json = JSONObject()
    json.put(Strings.decode("", ""), coin)
    val sectionsJson = JSONArray()
    // A null list leaves the array empty, and null items are passed to put as null.
    list?.forEach { sectionsJson.put(it?.sectionToJson()) }
    json.put(Strings.decode("", ""), sectionsJson)
    json.put(Strings.decode("", ""), updateTime)
    return json
}

/**
 * The JvmName keeps this top-level function from clashing with the extension, which compiles to
 * the same static signature.
 */
fun WalletItemData.toJson(): JSONObject = sectionToJson()

@JvmName("sectionToJsonOf")
fun sectionToJson(item: WalletItemData): JSONObject = item.sectionToJson()

fun WalletItemData.sectionToJson(): JSONObject {
    val json = JSONObject()
    json.put(Strings.decode("", ""), coin)
    json.put(Strings.decode("", ""), remain)
    // JSONObject.put with a null value removes the key, so a missing additional is simply left
    // out.
    json.put(Strings.decode("", ""), additional?.documentToJson())
    return json
}

fun parseDocument(json: String?): WalletAdditional? {
    return try {
        // Null input becomes "", which JSONObject rejects, so the function returns null.
        val jsonObject = JSONObject(json ?: "")
        WalletAdditional(
            flag = jsonObject.optString(Strings.decode("", "")),
            viewCount = jsonObject.optInt(Strings.decode("", "")),
            needViewCount = jsonObject.optInt(Strings.decode("", "")),
            loginDay = jsonObject.optInt(Strings.decode("", "")),
            needLoginDays = jsonObject.optInt(Strings.decode("", "")),
            canWithDraw = jsonObject.optBoolean(Strings.decode("", ""))
        )
    } catch (e: JSONException) {
        null
    }
}

fun parseChapter(json: String?): WalletConfigData? {
    return try {
        val jsonObject = JSONObject(json ?: "")
        val sectionsJsonArray = jsonObject.optJSONArray(Strings.decode("", ""))
        // A non-object element gives the text "null", which parseSection rejects, and mapNotNull
        // then drops it.
        val sections = sectionsJsonArray?.let {
            (0 until it.length()).mapNotNull { index ->
                parseSection(it.optJSONObject(index).toString())
            }
        }
        WalletConfigData(
            coin = jsonObject.optInt(Strings.decode("", "")),
            list = sections,
            updateTime = jsonObject.optString(Strings.decode("", ""))
        )
    } catch (e: JSONException) {
        null
    }
}

fun parseSection(json: String?): WalletItemData? {
    return try {
        val jsonObject = JSONObject(json ?: "")
        WalletItemData(
            coin = jsonObject.optInt(Strings.decode("", "")),
            remain = jsonObject.optInt(Strings.decode("", "")),
            additional = parseDocument(jsonObject.optJSONObject(Strings.decode("", ""))?.toString())
        )
    } catch (e: JSONException) {
        null
    }
}
