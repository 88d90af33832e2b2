/*
 * Keeps a list of flights as one JSON array string in AppSettings under storageKey, which the init
 * block sets once. addFlight reads the stored array, appends one entry and writes the whole array
 * back. removeFlight reads the list through getFlights, drops the first entry with the given
 * flight number and rewrites the array. getFlights and the flights property return null when
 * nothing is stored.
 */
package app.catalog

import android.app.Application
import app.ad.track.StringHelper
import app.base.AppResourceViewModel
import app.flight.CollectionBean as Flight
import app.flight.parseLineList
import app.flight.toJson
import app.settings.AppSettings
import com.google.gson.Gson
import org.json.JSONArray

class FlightViewModel(application: Application) : AppResourceViewModel(application)  {
    val storageKey: String

    fun getFlightsJson(): String {
        return AppSettings.instance().getString(storageKey, "")
    }

    fun addFlight(
        aircraft: String,
        airline: String,
        airlineName: String,
        arrival: String,
        arrivalDate: String,
        arrivalName: String,
        arrivalTime: String,
        departure: String,
        departureDate: String,
        departureName: String,
        departureTime: String,
        duration: String,
        flightNo: String,
        ticketPrice: Int,
        price: Int,
        lowPriceIcon: Int
    ) {
        val existingJson = getFlightsJson()
        // An empty stored string means no flights yet, so a new array is started instead of
        // parsing it.
        val flightsArray = if (existingJson.isEmpty()) {
            JSONArray()
        } else {
            JSONArray(existingJson)
        }

        val newFlight = Flight(
            aircraft = aircraft,
            airline = airline,
            airlineName = airlineName,
            arrival = arrival,
            arrivalDate = arrivalDate,
            arrivalName = arrivalName,
            arrivalTime = arrivalTime,
            departure = departure,
            departureDate = departureDate,
            departureName = departureName,
            departureTime = departureTime,
            duration = duration,
            flightNo = flightNo,
            ticketPrice = ticketPrice,
            price = price,
            lowPriceIcon = lowPriceIcon
        )

        // Flight numbers are not checked here, so adding the same one twice stores two entries.
        flightsArray.put(newFlight.toJson())

        AppSettings.instance()
            .putString(storageKey, flightsArray.toString())
    }

    fun getFlights(): List<Flight>? {
        val isEmpty = getFlightsJson().isEmpty()
        if (isEmpty) {
            return null
        }
        val air = parseLineList(getFlightsJson())
        // Gives null when parseLineList returns null, as well as when storage is empty.
        return air?.list
    }

    fun removeFlight(flightNo: String) {
        val air = getFlights()
        val lines = air?.toMutableList() ?: mutableListOf()
        try {
            val index = lines.indexOfFirst { it.flightNo == flightNo }

            // If no entry matches, indexOfFirst returns -1 and removeAt throws, so the catch runs
            // and storage stays unchanged.
            lines.removeAt(index)
            val json = JSONArray(lines.map { it.toJson() }).toString()
            AppSettings.instance()
                .putString(storageKey, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The JvmName stops this getter from clashing with getFlights() on the JVM.
     */
    @get:JvmName("flightsValue")
    val flights: List<Flight>? get() = getFlights()

    init {
        storageKey = StringHelper.decode("", "")
    }


}
