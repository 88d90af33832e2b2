package app.fallout

import app.flight.FlightInfo
import app.permission.AppContext2
import kotlinx.coroutines.flow.FlowCollector

internal class SortedTripsCollector(
    private val activity: TravelListActivity,
) : FlowCollector<List<FlightInfo>?> {
    override suspend fun emit(value: List<FlightInfo>?) = collectSorted(value)

    private suspend fun collectSorted(list: List<FlightInfo>?) {
        if (list == null || list.isEmpty()) {
            AppContext2.setVisible(activity.binding.emptyView)
        } else {
            AppContext2.setGone(activity.binding.emptyView)
            activity.flightAdapter.submitList(list.sortedWith(DepartureTimeComparator()), true)
        }
    }
}
