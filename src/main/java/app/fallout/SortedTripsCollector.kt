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
        if (list == null || list.isEmpty()) {
            activity.binding.emptyView.setVisible()
            activity.flightAdapter.submitList(emptyList(), true)
        } else {
            activity.binding.emptyView.setGone()
            activity.flightAdapter.submitList(list.sortedWith(DepartureTimeComparator()), true)
        }
    }
}
