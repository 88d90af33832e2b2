
/*
 * Turns org.json trees into the bid model. parseBidResponse walks its seat-bid array through
 * parseSeatBidList and parseSeatBid, then through parseBidList and parseBid.
 * parseBidResponseSource wraps a status envelope around parseBidResponseSourceData. Keys come from
 * StringDecoder.decode. Required fields use get* calls, which throw JSONException when a key is
 * absent or has the wrong type, and optional fields become null.
 */
@file:JvmName("BidResponseDataKt")

package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import app.ad.track.Strings as StringDecoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * 解析Bid对象
 */
fun JSONObject.parseBid(): Bid {
    // Price is read as a double and narrowed to Float; optional integers default to -1, so a
    // missing or negative value such as -5 becomes null.
    return Bid(
        getString(StringDecoder.decode("", "")),
        getString(StringDecoder.decode("", "")),
        getDouble(StringDecoder.decode("", "")).toFloat(),
        getString(StringDecoder.decode("", "")),
        getString(StringDecoder.decode("", "")),
        // 可选字段
        optString(StringDecoder.decode("", ""), null),
        optString(StringDecoder.decode("", ""), null),
        optString(StringDecoder.decode("", ""), null),
        optInt(StringDecoder.decode("", ""), -1).takeIf { it >= 0 },
        optInt(StringDecoder.decode("", ""), -1).takeIf { it >= 0 },
    )
}

/**
 * 解析JSON数组为Bid集合
 */
fun JSONArray.parseBidList(): List<Bid> {
    val list = mutableListOf<Bid>()
    // Keeps array order; an empty array gives an empty list, and any element that is not an object
    // throws, aborting the whole parse.
    for (i in 0 until length()) {
        list.add(getJSONObject(i).parseBid())
    }
    return list
}


/**
 * 解析BidResponse对象
 */
fun JSONObject.parseBidResponse(): BidResponse {
    // A missing id, token or seat-bid array throws, while nbr maps absent or negative to null.
    return BidResponse(
        id = getString(StringDecoder.decode("", "")),
        bidid = optString(StringDecoder.decode("", ""), null),
        cur = optString(StringDecoder.decode("", ""), null),
        seatbid = getJSONArray(StringDecoder.decode("", "")).parseSeatBidList(),
        nbr = optInt(StringDecoder.decode("", ""), -1).takeIf { it >= 0 },
        token = getString(StringDecoder.decode("", ""))
    )
}

/**
 * 解析BidResponseSource对象
 */
fun JSONObject.parseBidResponseSource(): BidResponseSource {
    // All four fields are required, and data must be an object.
    return BidResponseSource(
        status = getInt(StringDecoder.decode("", "")),
        code = getInt(StringDecoder.decode("", "")),
        message = getString(StringDecoder.decode("", "")),
        data = getJSONObject(StringDecoder.decode("", "")).parseBidResponseSourceData()
    )
}

/**
 * 解析BidResponseSourceData对象
 */
fun JSONObject.parseBidResponseSourceData(): BidResponseSourceData {
    return BidResponseSourceData(
        getString(StringDecoder.decode("", ""))
    )
}

/**
 * 解析SeatBid对象
 */
fun JSONObject.parseSeatBid(): SeatBid {
    return SeatBid(
        seat = optString(StringDecoder.decode("", ""), null),
        bid = getJSONArray(StringDecoder.decode("", "")).parseBidList()
    )
}

/**
 * 解析SeatBid数组
 */
fun JSONArray.parseSeatBidList(): List<SeatBid> {
    val list = mutableListOf<SeatBid>()
    for (i in 0 until length()) {
        list.add(getJSONObject(i).parseSeatBid())
    }
    return list
}
