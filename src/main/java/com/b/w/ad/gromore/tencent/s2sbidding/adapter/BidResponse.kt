/*
 * Holds one bid response, exposing bidid and seatbid to Java again as the plain fields bidId and
 * seatBids.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

data class BidResponse(
    val id: String,
    val bidid: String? = null,
    val cur: String? = null,
    val seatbid: List<SeatBid> = emptyList(),
    val nbr: Int? = null,
    @JvmField val token: String
) {
    /**
     * These mirrors are set at construction, so copy() recomputes them and equals() ignores them.
     */
    @JvmField val bidId: String? = bidid
    @JvmField val seatBids: List<SeatBid> = seatbid
}
