package app.catalog

import android.app.Application
import app.ad.track.StringHelper
import app.base.AppResourceViewModel
import app.catalog.Flight
import app.catalog.FlightParser
import app.prefs.AppSettings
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

        flightsArray.put(FlightParser.toJson(newFlight))

        AppSettings.instance()
            .putString(storageKey, flightsArray.toString())
    }

    fun getFlights(): List<Flight>? {
        val isEmpty = getFlightsJson().isEmpty()
        if (isEmpty) {
            return null
        }
        val air = FlightParser.parseLineList(getFlightsJson())
        return air?.lines
    }

    fun removeFlight(flightNo: String) {
        val air = getFlights()
        val lines = air?.toMutableList() ?: mutableListOf()
        try {
            val index = lines.indexOfFirst { it.flightNo == flightNo }

            lines.removeAt(index)
            val json = Gson().toJson(lines)
            AppSettings.instance()
                .putString(storageKey, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        storageKey = StringHelper.decode("", "")
    }


}
