/*
 * Converts JSON text into timetable and station-response objects with org.json, reading every
 * field by a key from Strings.decode. parseStationResponse reads the top level and passes its
 * nested object to parseStationList, which calls parseStationInfo for each array element. Absent
 * fields take the opt defaults (0, false, empty string), and malformed JSON gives null.
 */
package app.flight

import app.logger.Logger.AdLogger
import app.ad.track.Strings
import org.json.JSONException
import org.json.JSONObject
import app.flight.TrainResponse as StationResponse

fun parseTimeTable(json: String?): TimeTableBean? {
    return try {
        // A null input becomes an empty string, which JSONObject rejects with JSONException, so
        // the catch returns null.
        val jsonObject = JSONObject(json?:"")
        val status = jsonObject.optInt(Strings.decode("",""))
        val code = jsonObject.optInt(Strings.decode("",""))
        val message = jsonObject.optString(Strings.decode("",""))
        val data = jsonObject.optString(Strings.decode("",""))
        TimeTableBean(status, code, message, data)
    } catch (e: JSONException) {
        null
    }
}

// 解析车站列表
fun parseStationList(dataJson: JSONObject?): TrainDataWrapper?{
    if (dataJson == null) return null

    val stationList: ArrayList<TrainStationInfo> = ArrayList()
    // A missing array is not an error: the wrapper is returned holding an empty list.
    val stationArray = dataJson.optJSONArray(Strings.decode("",""))
    if (stationArray != null) {
        for (i in 0 until stationArray.length()) {
            // Elements that are not objects come back null here and from parseStationInfo, so they
            // are skipped instead of failing the whole list.
            val stationObject = stationArray.optJSONObject(i)
            val stationInfo = parseStationInfo(stationObject)
            stationInfo?.let { stationList.add(it) }
        }
    }

    return TrainDataWrapper(stationList)
}

// 解析整个 JSON 字符串为 StationResponse 对象
fun parseStationResponse(json: String): StationResponse? {
    return try {
        val jsonObject = JSONObject(json)
        val message = jsonObject.optString(Strings.decode("", ""))
        val success = jsonObject.optBoolean(Strings.decode("", ""))
        val status = jsonObject.optInt(Strings.decode("", ""))
        val data = parseStationList(jsonObject.optJSONObject(Strings.decode("", "")))
        // The elvis return leaves the whole function with null when the nested object is absent,
        // so a built response always carries data.
        StationResponse(message, success, status, data ?: return null)
    } catch (e: JSONException) {
        // The error is logged before the stack trace is printed, and the caller only sees null.
        AdLogger.getLogger(Strings.decode("", "")).log(e.toString())
        e.printStackTrace()
        null
    }
}


// 辅助函数：解析 TrainStationInfo 对象
fun parseStationInfo(stationInfoJson: JSONObject?): TrainStationInfo?{
    if (stationInfoJson == null) return null

    val station = stationInfoJson.optString(Strings.decode("",""))
    val startTime = stationInfoJson.optString(Strings.decode("",""))
    val arrivalTime = stationInfoJson.optString(Strings.decode("",""))
    val runTime = stationInfoJson.optString(Strings.decode("",""))
    val startStation = stationInfoJson.optString(Strings.decode("",""))
    val endStation = stationInfoJson.optString(Strings.decode("",""))

    return TrainStationInfo(station, startTime, arrivalTime, runTime, startStation, endStation)
}
