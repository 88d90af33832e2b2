/*
 * Carries the outcome of a bid for reporting to callbackUrl: a status code, the price, and
 * optional seat, loss and highest losing price values. toString lists these fields in order, and
 * the toJson extension turns the same values into a JSONObject.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import app.ad.track.StringHelper

data class BidCallbackData(
    /**
     * 广告竞价结果通知地址
     */
    val callbackUrl: String,

    /**
     * 广告竞价状态码
     */
    val status: Int,

    /**
     * 价格
     */
    val price: Float,

    val seatId: Int?,

    val loss: Int?,

    /**
     * 最高竞败价格
     */
    val highestLossPrice: Float?
) {
    /**
     * A null seatId, loss or highestLossPrice is written as the text null rather than skipped.
     */
    override fun toString(): String = buildString {
        append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(callbackUrl).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(status).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(price).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(seatId).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(loss).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(highestLossPrice)
        append(')')
    }
}
