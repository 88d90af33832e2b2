/*
 * Groups one seat's bids, empty by default, with a hand-built toString.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import app.ad.track.StringHelper
import app.ads.BuilderStringAppender

data class SeatBid(
    val seat: String? = null,
    val bid: List<Bid> = emptyList()
) {
    /**
     * Holds the same list reference as bid, exposed to Java as a plain field rather than through a
     * getter.
     */
    @JvmField val bids: List<Bid> = bid


    override fun toString(): String {
        return buildString {
            append(StringHelper.decode("", ""))
            BuilderStringAppender.appendStr(this, seat, "", "")
            append(bid)
            append(')')
        }
    }
}
