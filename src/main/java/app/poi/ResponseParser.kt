package app.poi

import app.address.ui.Station
import app.address.ui.parseStation
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** The POI search answer {code, message, data: {pois (or items): [poi, …]}}; [toPoi] reads one poi as a [Station]. */
object ResponseParser {
    class PoiList(val pois: List<JSONObject>) {
        val items: List<JSONObject> get() = pois
    }

    class PoiResponse(val code: Int, val message: String?, val data: PoiList?)

    /** The answer, or null when [json] is not a JSON object. */
    fun parse(json: String?): PoiResponse? = try {
        val root = JSONObject(json ?: "")
        val data = root.optJSONObject("data")
        val list = data?.optJSONArray("pois") ?: data?.optJSONArray("items") ?: JSONArray()
        val pois = (0 until list.length()).mapNotNull { list.optJSONObject(it) }
        PoiResponse(root.optInt("code"), root.optString("message"), data?.let { PoiList(pois) })
    } catch (e: JSONException) {
        null
    }

    fun toPoi(item: JSONObject): Station = parseStation(item.toString())!!
}
