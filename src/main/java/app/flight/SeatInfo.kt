package app.flight

import java.io.Serializable

/** One seat class of a train: its shown name, fare and the tickets left (a count or a word). */
data class SeatInfo(
    val seatType: String,
    val seatPrice: Double,
    val seatCount: String?,
) : Serializable
