/*
 * Builds train trip rows from each emitted list of pipe-delimited records and shows them in the
 * train adapter. City codes are turned into names through the view model's cities, and the
 * activity's from and to city are used when no match exists. The seat field is split into chunks,
 * parsed, labelled and summed into the price. When peekFromCollection is true, only trips whose
 * number starts with one of two prefixes are kept.
 */
package app.fallout

import app.ad.track.Strings.StringHelper
import app.flight.SeatInfo
import app.flight.TripItem
import kotlinx.coroutines.flow.FlowCollector
import app.permission.setVisible
import app.permission.setGone

internal class TripListCollector(
    private val activity: TravelListActivity,
) : FlowCollector<List<String>?> {
    override suspend fun emit(value: List<String>?) = collectTrips(value)

    private suspend fun collectTrips(list: List<String>?) {
        // A null emission acts as an empty list, so the adapter clears and the empty view shows.
        val rawList = list ?: emptyList<String>()
        val allTrips = rawList.mapNotNull { entry ->
            val parts = entry.split('|')
            val trainType = parts[3]
            val departCityCode = parts[6]
            val destCityCode = parts[7]
            val fromCityName =
                activity.travelViewModel.cities.firstOrNull { it?.cityCode == departCityCode }?.cityName
            val toCityName =
                activity.travelViewModel.cities.firstOrNull { it?.cityCode == destCityCode }?.cityName
            val ticketTypesStr = parts[39]
            // Seat data comes in fixed chunks of 10 characters
            val ticketTypes = mutableListOf<String>()
            // A 30-character field gives chunks at 0, 10 and 20. With 25 characters, substring(20,
            // 30) runs past the end and throws, so the length must be a multiple of 10.
            for (i in ticketTypesStr.indices step 10) {
                ticketTypes += ticketTypesStr.substring(i, i + 10)
            }
            val seatList = activity.travelViewModel.parseSeats(ticketTypes)
            var hasPremium = false
            // Three matching seats in a row set the flag to true, false, true.
            val seats = seatList.map { seat ->
                // Set only on a matching seat when the previous one did not set it
                hasPremium = seat.seatType == StringHelper.decode("", "") && !hasPremium
                SeatInfo(
                    activity.travelViewModel.seatTypeLabel(seat.seatType, hasPremium),
                    seat.seatPrice,
                    seat.seatCount,
                )
            }
            val total = activity.travelViewModel.totalPrice(seats)
            TripItem(
                number = parts[8],
                diachronic = parts[9],
                trainType = trainType,
                fromCity = fromCityName ?: activity.fromCity,
                toCity = toCityName ?: activity.toCity,
                startTime = parts[10],
                price = total.toString(),
                seats = seats,
            )
        }
        val trips = if (activity.peekFromCollection()) {
            allTrips.filter {
                it.number.startsWith(StringHelper.decode("", "")) ||
                    it.number.startsWith(StringHelper.decode("", ""))
            }
        } else {
            allTrips
        }
        activity.trainAdapter.submitList(trips, true)
        if (trips.isEmpty()) {
            activity.binding.emptyView.setVisible()
        } else {
            activity.binding.emptyView.setGone()
            // The list scrolls back to the top only when there are rows to show.
            activity.binding.trainRecycler.scrollToPosition(0)
        }
    }
}
