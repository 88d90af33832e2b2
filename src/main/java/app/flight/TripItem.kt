package app.flight

import java.io.Serializable

/** One train of a left-ticket query: number, run time, stations, times, lowest fare and its seat classes. */
data class TripItem(
    val number: String,
    val diachronic: String,
    val trainType: String,
    val fromCity: String,
    val toCity: String,
    val startTime: String,
    val endTime: String = "",
    val price: String,
    val seats: List<SeatInfo>,
) : Serializable {
    val startStation: String get() = fromCity
    val endStation: String get() = toCity
    val tables: List<SeatInfo> get() = seats
}
