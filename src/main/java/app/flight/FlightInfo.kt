/*
 * Holds one flight's airline, aircraft, route, dates, times, duration and two prices, and
 * implements Serializable so instances can pass through Java serialization.
 */
package app.flight

import java.io.Serializable

/**
 * Only lowPriceIcon and isCollect are var, so they can change after construction, and isCollect
 * starts false unless given.
 */
data class FlightInfo(
        val aircraft: String,
        val airline: String,
        val airlineName: String,
        val arrival: String,
        val arrivalDate: String,
        val arrivalName: String,
        val arrivalTime: String,
        val departure: String,
        val departureDate: String,
        val departureName: String,
        val departureTime: String,
        val duration: String,
        val flightNo: String,
        val ticketPrice: Int,
        val price: Int,
        var lowPriceIcon: Int,
        var isCollect: Boolean = false
) : Serializable
