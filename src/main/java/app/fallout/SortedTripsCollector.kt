/*
 * Shows each emitted flight list in the flight adapter, sorted by departure time. The empty view
 * is shown or hidden depending on whether the list has entries.
 */
package app.fallout

import app.flight.FlightInfo
import kotlinx.coroutines.flow.FlowCollector
import app.permission.setVisible
import app.permission.setGone

internal class SortedTripsCollector(
    private val activity: TravelListActivity,
) : FlowCollector<List<FlightInfo>?> {
    override suspend fun emit(value: List<FlightInfo>?) = collectSorted(value)

    private suspend fun collectSorted(list: List<FlightInfo>?) {
        // A null list becomes empty, so the adapter receives no rows instead of skipping the
        // update.
        activity.flightAdapter.submitList(list.orEmpty().sortedWith(DepartureTimeComparator()), true)
        // Null and empty both count as having no flights.
        if (list == null || list.isEmpty()) {
            activity.binding.emptyView.setVisible()
        } else {
            activity.binding.emptyView.setGone()
        }
    }
}
