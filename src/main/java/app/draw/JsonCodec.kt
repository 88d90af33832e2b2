/*
 * Converts CashUser, TotalData and PackData to and from org.json objects, taking every key from
 * Strings.decode. The parse functions return null when the text is not valid JSON, and missing
 * fields fall back to opt defaults. Nested objects are turned back into strings and parsed again
 * by the matching single-object parser. The toJson functions build new JSONObjects the other way.
 */
package app.draw

import app.ad.track.Strings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun parseCashUser(jsonString: String): CashUser? {
    return try {
        val jsonObject = JSONObject(jsonString)
        // Missing keys give empty strings and 0 instead of failing.
        CashUser(
            name = jsonObject.optString(Strings.decode("", "")),
            avatar = jsonObject.optString(Strings.decode("", "")),
            cash = jsonObject.optLong(Strings.decode("", "")),
            time = jsonObject.optString(Strings.decode("", ""))
        )
    } catch (e: JSONException) {
        null
    }
}

fun parsePackData(jsonString: String): PackData? {
    return try {
        val rootObject = JSONObject(jsonString)

        val usersJsonArray = rootObject.optJSONArray(Strings.decode("", ""))
        // A missing or non-array users entry leaves users null rather than the empty PackData
        // default.
        val cashUsers: ArrayList<CashUser?>? = usersJsonArray?.let {
            val list = ArrayList<CashUser?>()
            for (i in 0 until it.length()) {
                // Each element is parsed again from its text, and one that fails adds null, so
                // list positions match the array.
                list.add(parseCashUser(it.optJSONObject(i).toString()))
            }
            list
        }

        val totalDataJson = rootObject.optJSONObject(Strings.decode("", ""))
        // A missing totals object gives null, not the default TotalData.
        val totalData: TotalData? = totalDataJson?.let { parseTotalData(it.toString()) }

        PackData(
            users = cashUsers,
            totalData = totalData
        )
    } catch (e: JSONException) {
        null
    }
}

fun CashUser.toJson(): JSONObject {
    return JSONObject().apply {
        put(Strings.decode("", ""), name)
        put(Strings.decode("", ""), avatar)
        put(Strings.decode("", ""), cash) // put Long directly
        put(Strings.decode("", ""), time)
    }
}

fun PackData.packDataToJson(): JSONObject {
    return JSONObject().apply {
        val usersJsonArray = JSONArray()
        // Null users write an empty array, and null entries are passed to put as null.
        users?.forEach { user ->
            usersJsonArray.put(user?.toJson())
        }
        put(Strings.decode("", ""), usersJsonArray)
        // org.json removes a key whose value is null, so absent totals leave no key.
        put(Strings.decode("", ""), totalData?.totalDataToJson())
    }
}

fun TotalData.totalDataToJson(): JSONObject {
    return JSONObject().apply {
        put(Strings.decode("", ""), count)
        put(Strings.decode("", ""), money)
    }
}

fun parseTotalData(jsonString: String): TotalData? {
    return try {
        val jsonObject = JSONObject(jsonString)
        TotalData(
            count = jsonObject.optInt(Strings.decode("", "")),
            money = jsonObject.optInt(Strings.decode("", ""))
        )
    } catch (e: JSONException) {
        null
    }
}
