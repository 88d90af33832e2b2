package app.flight

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** A train number looked up in the timetable, kept in the history: number, time of the look-up, first and last stop. */
data class HistoryRecord(
    val trainNumber: String,
    val time: Long,
    val startStationName: String,
    val endStationName: String,
)

fun historyToJson(record: HistoryRecord): JSONObject = JSONObject().apply {
    put("no", record.trainNumber)
    put("time", record.time)
    put("from", record.startStationName)
    put("to", record.endStationName)
}

fun parseHistoryList(json: String?): TimeTableHisList? = try {
    val arr = JSONArray(json ?: "")
    val list = mutableListOf<HistoryRecord>()
    for (i in 0 until arr.length()) {
        val o = arr.optJSONObject(i) ?: continue
        list += HistoryRecord(
            o.optString("no"),
            o.optLong("time"),
            o.optString("from"),
            o.optString("to"),
        )
    }
    TimeTableHisList(list)
} catch (_: JSONException) {
    null
}
