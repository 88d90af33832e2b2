// A stand-in for the app's own server (not that server): the plain JSON data calls of the travel and places screens,
// answered from a small data set of its own and searched by the request's parameters.
package server

import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/**
 * The JSON calls, told apart by method and parameters (the app's paths and parameter names are hidden, so a value's
 * place and form decide): a GET without parameters is the server time (with the station list); a GET with four or
 * more values the left-ticket query (date, from, to, purpose); with three values ending empty the stops of a train
 * (train no, date); with three others the train-number search (keyword, date); a POST holding a flight number the
 * flight detail, holding a date or airport codes the flight list, holding a known place the places/POI search, and
 * any other POST the IP city.
 */
object TravelData {
    private class Flight(val no: String, val airline: String, val from: String, val fromName: String, val fromCity: String,
                         val to: String, val toName: String, val toCity: String, val dep: String, val arr: String,
                         val duration: String, val price: Int)

    private val flights = listOf(
        Flight("MU5101", "东方航空", "SHA", "虹桥国际机场", "上海", "PEK", "首都国际机场", "北京", "08:00", "10:15", "2小时15分", 980),
        Flight("CA1831", "中国国际航空", "PEK", "首都国际机场", "北京", "SHA", "虹桥国际机场", "上海", "09:30", "11:40", "2小时10分", 1060),
        Flight("CZ3907", "南方航空", "CAN", "白云国际机场", "广州", "PEK", "首都国际机场", "北京", "13:20", "16:30", "3小时10分", 1280),
        Flight("HU7605", "海南航空", "PEK", "首都国际机场", "北京", "CAN", "白云国际机场", "广州", "18:05", "21:20", "3小时15分", 1150),
    )

    private class Train(val no: String, val internalNo: String, val from: String, val to: String, val stops: List<Triple<String, String, String>>,
                        val duration: String, val seats: String)

    private val stations = linkedMapOf("VNP" to "北京南", "AOH" to "上海虹桥", "IZQ" to "广州南", "NJH" to "南京南", "JNK" to "济南西")

    private val trains = listOf(
        Train("G1", "24000000G10L", "VNP", "AOH", listOf(Triple("北京南", "----", "09:00"), Triple("济南西", "10:22", "10:24"),
            Triple("南京南", "12:24", "12:26"), Triple("上海虹桥", "13:28", "----")), "04:28", "O0553001219M0933000056"),
        Train("G2", "5l000000G20L", "AOH", "VNP", listOf(Triple("上海虹桥", "----", "09:00"), Triple("南京南", "10:02", "10:04"),
            Triple("济南西", "12:04", "12:06"), Triple("北京南", "13:28", "----")), "04:28", "O0553000321M0933000008"),
        Train("G79", "24000000G79M", "VNP", "IZQ", listOf(Triple("北京南", "----", "10:00"), Triple("广州南", "18:01", "----")),
            "08:01", "O0862000099M1380000012"),
    )

    private val places = listOf(
        JSONObject().put("title", "北京南站").put("address", "北京市丰台区永外大街车站路12号").put("category", "火车站")
            .put("province", "北京市").put("city", "北京市").put("district", "丰台区").put("tel", "12306").put("lat", "39.865").put("lng", "116.379"),
        JSONObject().put("title", "首都国际机场").put("address", "北京市顺义区首都机场路").put("category", "机场")
            .put("province", "北京市").put("city", "北京市").put("district", "顺义区").put("tel", "010-96158").put("lat", "40.080").put("lng", "116.603"),
        JSONObject().put("title", "上海虹桥站").put("address", "上海市闵行区申贵路1500号").put("category", "火车站")
            .put("province", "上海市").put("city", "上海市").put("district", "闵行区").put("tel", "12306").put("lat", "31.194").put("lng", "121.320"),
        JSONObject().put("title", "广州南站").put("address", "广州市番禺区石壁街道南站北路").put("category", "火车站")
            .put("province", "广东省").put("city", "广州市").put("district", "番禺区").put("tel", "12306").put("lat", "22.989").put("lng", "113.269"),
    )

    private val date = Regex("""\d{4}-?\d{2}-?\d{2}""")
    private val flightNo = Regex("""[A-Z0-9]{2}\d{3,4}""")

    fun answer(method: String, query: List<Pair<String, String>>, body: String, log: (String) -> Unit): String? {
        val values = query.map { it.second }
        if (method == "GET") return when {
            values.isEmpty() -> { log("time"); timeAndStations() }
            values.size >= 4 -> { log("leftTickets"); leftTickets(values[1], values[2], values[0]) }
            values.size == 3 && values[2].isEmpty() -> { log("stops"); stops(values[0], values[1]) }
            values.size == 3 -> { log("trainSearch"); trainSearch(values.first { it.isNotEmpty() && !date.matches(it) }, values.first { date.matches(it) }) }
            else -> null
        }
        val params = try { JSONObject(body.ifEmpty { "{}" }) } catch (e: Exception) { JSONObject() }
        val texts = params.keys().asSequence().map { params.opt(it)?.toString().orEmpty() }.toList()
        val place = places.firstOrNull { p -> texts.any { t -> t.isNotEmpty() && (p.getString("city").startsWith(t) || p.getString("province").startsWith(t) || p.getString("title").contains(t)) } }
        return when {
            texts.any { flightNo.matches(it) } -> { log("flightDetail"); flightDetail(texts.first { flightNo.matches(it) }) }
            texts.any { date.matches(it) } || texts.any { c -> flights.any { it.from == c || it.to == c } } -> {
                log("flights"); flightList(texts)
            }
            place != null -> { log("places"); placesOf(texts) }
            else -> { log("ipCity"); ipCity() }
        }
    }

    private fun envelope(data: Any) = JSONObject().put("code", 200).put("status", 1).put("msg", "ok").put("message", "ok").put("data", data)

    private fun timeAndStations(): String {
        val json = envelope(JSONObject().put("timestamp", System.currentTimeMillis() / 1000))
        json.put("hot", JSONArray(stations.map { JSONObject().put("name", it.value).put("code", it.key) }))
        return json.toString()
    }

    private fun flightJson(f: Flight, day: String) = JSONObject().put("aircraft", "A320").put("airline", f.no.take(2))
        .put("airlineName", f.airline).put("arrival", f.to).put("arrivalDate", day).put("arrivalName", f.toName)
        .put("arrivalTime", f.arr).put("arrivalCity", f.toCity).put("departure", f.from).put("departureDate", day)
        .put("departureName", f.fromName).put("departureTime", f.dep).put("departureCity", f.fromCity)
        .put("duration", f.duration).put("flightNo", f.no).put("ticketPrice", f.price).put("price", f.price).put("lowPriceIcon", 0)

    private fun flightList(texts: List<String>): String {
        val day = texts.firstOrNull { date.matches(it) }.orEmpty()
        val codes = texts.filter { c -> flights.any { it.from == c || it.to == c } }
        val found = flights.filter { f -> codes.isEmpty() || (f.from in codes && (codes.size < 2 || f.to in codes)) }
        val list = JSONArray(found.map { flightJson(it, day) })
        return envelope(Base64.getEncoder().encodeToString(list.toString().toByteArray())).toString()
    }

    private fun flightDetail(no: String): String =
        envelope(JSONArray(flights.filter { it.no == no }.map { flightJson(it, "") })).toString()

    private fun leftTickets(from: String, to: String, day: String): String {
        val rows = trains.filter { (it.from == from || from.isEmpty()) && (it.to == to || to.isEmpty()) }.map { t ->
            val parts = MutableList(40) { "" }
            parts[2] = t.internalNo; parts[3] = t.no.take(1); parts[6] = t.from; parts[7] = t.to; parts[8] = t.no
            parts[9] = t.duration; parts[10] = t.stops.first().third; parts[13] = day.replace("-", ""); parts[39] = t.seats
            parts.joinToString("|")
        }
        val map = JSONObject().apply { stations.forEach { (code, name) -> put(code, name) } }
        return JSONObject().put("httpstatus", 200).put("status", true).put("messages", "")
            .put("data", JSONObject().put("result", JSONArray(rows)).put("flag", "1").put("map", map)).toString()
    }

    private fun trainSearch(keyword: String, day: String): String {
        val found = trains.filter { it.no.startsWith(keyword, ignoreCase = true) }.map { t ->
            JSONObject().put("date", day).put("fromStation", stations[t.from]).put("stationTrainCode", t.no)
                .put("toStation", stations[t.to]).put("totalNum", t.stops.size.toString()).put("trainNo", t.internalNo)
        }
        return JSONObject().put("status", true).put("errorMsg", "").put("data", JSONArray(found)).toString()
    }

    private fun stops(trainNo: String, day: String): String {
        val train = trains.firstOrNull { it.internalNo == trainNo || it.no.equals(trainNo, ignoreCase = true) }
        val list = train?.stops.orEmpty().map { (station, arrive, start) ->
            JSONObject().put("station", station).put("arriveTime", arrive).put("startTime", start)
                .put("runningTime", "").put("startStation", train!!.stops.first().first).put("endStation", train.stops.last().first)
        }
        return JSONObject().put("httpstatus", 200).put("message", "").put("success", true).put("status", true)
            .put("data", JSONObject().put("date", day).put("data", JSONArray(list))).toString()
    }

    private fun placesOf(texts: List<String>): String {
        val found = places.filter { p -> texts.any { t -> t.isNotEmpty() && (p.getString("city").startsWith(t) || p.getString("province").startsWith(t) || p.getString("title").contains(t) || p.getString("district").startsWith(t)) } }
        val items = JSONArray(found)
        val pois = JSONArray(found.map { p ->
            JSONObject().put("name", p.getString("title")).put("address", p.getString("address")).put("city", p.getString("city"))
                .put("latitude", p.getString("lat").toDouble()).put("longitude", p.getString("lng").toDouble())
        })
        return envelope(JSONObject().put("dataList", items).put("pois", pois).put("items", pois)).toString()
    }

    private fun ipCity(): String = envelope(
        JSONObject().put("province", "北京市").put("city", "北京市").put("county", "朝阳区").put("lat", 39.92).put("lon", 116.44)
    ).toString()
}
