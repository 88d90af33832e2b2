package com.b.w.ad.gromore.tencent.s2sbidding.adapter

data class BidResponse(
    val id: String,
    val bidid: String? = null,
    val cur: String? = null,
    val seatbid: List<SeatBid> = emptyList(),
    val nbr: Int? = null,
    val token: String
)
