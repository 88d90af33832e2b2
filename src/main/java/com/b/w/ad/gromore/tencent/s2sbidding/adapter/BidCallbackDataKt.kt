/*
 * Turns BidCallbackData into a JSONObject. callbackUrl, status and price use put and are always
 * written, while seatId, loss and highestLossPrice use putOpt, which leaves the key out when the
 * value is null.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import app.ad.track.StringHelper
import org.json.JSONObject

fun BidCallbackData.toJson(): JSONObject = JSONObject().apply {
    put(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), callbackUrl)
    put(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), status)
    put(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), price)
    putOpt(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), seatId)
    putOpt(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), loss)
    putOpt(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), highestLossPrice)
}
