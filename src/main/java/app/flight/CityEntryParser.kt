/*
 * Parses JSON text into CityEntry lists per key, then splits one keyed list from the rest.
 */
package app.flight

import org.json.JSONException
import org.json.JSONObject
import app.ad.track.Strings.decode

fun String?.parseSchedules(): Map<String, List<CityEntry?>>? {
    return try {
        // Null input parses as empty text, which JSONObject rejects, so the result is null.
        val json = JSONObject(this ?: "")
        val map = mutableMapOf<String, List<CityEntry?>>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // A non-array value throws, making the whole map null.
            val list = json.getJSONArray(key)
            val entries = mutableListOf<CityEntry?>()
            // Elements are reparsed one by one, and unparseable ones stay in the list as null
            // entries.
            for (i in 0 until list.length()) entries.add(list.get(i).toString().parseCityEntry())
            map[key] = entries
        }
        map
    } catch (e: JSONException) {
        null
    }
}

// Takes the list under the decoded key out of the map and flattens all remaining lists.
fun MutableMap<String, List<CityEntry?>>?.splitSchedules(): Pair<List<CityEntry?>?, List<CityEntry?>?> {
    val hot = this?.get(decode("", ""))
    this?.remove(decode("", ""))
    val rest = this?.values?.flatten()
    return hot to rest
}

fun String?.parseCityEntry(): CityEntry? {
    return try {
        val json = JSONObject(this ?: "")
        // Missing fields become empty strings through optString.
        val name = json.optString(decode("", ""))
        val code = json.optString(decode("", ""))
        CityEntry(name, code)
    } catch (e: JSONException) {
        null
    }
}
