/*
 * Maps ticket records to and from org.json objects, with every key produced by
 * StringHelper.decode. The list parser passes each array element's text to the single-ticket
 * parser and keeps only the tickets that parse.
 */
package app.flight

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.ad.track.StringHelper

/**
 * 将Bean对象转为JSONObject
 */
fun TrainTicketCalendarBean.toJson() = JSONObject().apply {
    // A null field removes its key instead of storing a value, so absent fields are left out of
    // the object.
    put(StringHelper.decode("", ""), trainNo)
    put(StringHelper.decode("", ""), startStation)
    put(StringHelper.decode("", ""), startTime)
    put(StringHelper.decode("", ""), endStation)
    put(StringHelper.decode("", ""), endTime)
    put(StringHelper.decode("", ""), price)
    put(StringHelper.decode("", ""), departureTime)
    put(StringHelper.decode("", ""), seatLevel)
}

/**
 * 解析JSON字符串返回单个票券
 */
fun String?.parseTrainTicket(): TrainTicketCalendarBean?  {
    return try {
        // A null receiver becomes empty text, which the constructor rejects, so the result is
        // null.
        val o = JSONObject(this ?: "")
        // Missing string keys read as empty text and a missing price reads as NaN, so no parsed
        // field is null.
        TrainTicketCalendarBean(
            o.optString(StringHelper.decode("", "")),
            o.optString(StringHelper.decode("", "")),
            o.optString(StringHelper.decode("", "")),
            o.optString(StringHelper.decode("", "")),
            o.optString(StringHelper.decode("", "")),
            o.optDouble(StringHelper.decode("", "")),
            o.optString(StringHelper.decode("", "")),
            o.optString(StringHelper.decode("", ""))
        )
    } catch (e:JSONException) {
        null
    }
}

/**
 * 解析JSON字符串并返回票券列表
 */
fun String?.parseTrainTicketList(): TrainTicketListData? {
    return try {
        // Null or non-array text makes the whole result null, while a bad element only skips
        // itself.
        val arr = JSONArray(this ?: "")
        val list = mutableListOf<TrainTicketCalendarBean>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i)
            // A non-object element's text is "null", which fails to parse, so continue skips it.
            list.add(o.toString().parseTrainTicket() ?: continue)
        }
        TrainTicketListData(list)
    } catch (e: JSONException) {
        null
    }
}
