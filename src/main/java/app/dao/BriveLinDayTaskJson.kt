/*
 * Converts a day-task entity to and from a flat JSONObject with one key per column, each key
 * produced by StringHelper.decode at call time. fromJson is lenient: a missing key falls back to
 * the optX default (0, false or an empty string), and only a parse failure yields null.
 */
package app.dao

import app.ad.track.StringHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * Writes all ten fields, including the mutable progress and receive values, so the JSON reflects
 * the entity's current state.
 */
internal fun BriveLinDayTask.toJson(): JSONObject {
    val json = JSONObject()
    json.put(StringHelper.decode("", ""), id)
    json.put(StringHelper.decode("", ""), day)
    json.put(StringHelper.decode("", ""), dayMode)
    json.put(StringHelper.decode("", ""), lockStatus)
    json.put(StringHelper.decode("", ""), taskType)
    json.put(StringHelper.decode("", ""), taskName)
    json.put(StringHelper.decode("", ""), taskProgressTotal)
    json.put(StringHelper.decode("", ""), taskProgressCurrent)
    json.put(StringHelper.decode("", ""), taskReceive)
    json.put(StringHelper.decode("", ""), taskReward)
    return json
}

internal fun fromJson(jsonString: String?): BriveLinDayTask? {
    return try {
        // A null input becomes an empty string, which JSONObject rejects with JSONException, so
        // null input also returns null.
        val json = JSONObject(jsonString.orEmpty())
        BriveLinDayTask(
            id = json.optInt(StringHelper.decode("", "")),
            day = json.optInt(StringHelper.decode("", "")),
            dayMode = json.optInt(StringHelper.decode("", "")),
            lockStatus = json.optBoolean(StringHelper.decode("", "")),
            taskType = json.optInt(StringHelper.decode("", "")),
            taskName = json.optString(StringHelper.decode("", "")),
            taskProgressTotal = json.optInt(StringHelper.decode("", "")),
            taskProgressCurrent = json.optInt(StringHelper.decode("", "")),
            taskReceive = json.optBoolean(StringHelper.decode("", "")),
            taskReward = json.optInt(StringHelper.decode("", ""))
        )
    } catch (e: JSONException) {
        null
    }
}
