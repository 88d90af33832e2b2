/*
 * Passes each non-null city list from the flow to the travel view model's updateCities. A null
 * emission leaves the cities unchanged.
 */
package app.fallout

import app.flight.CityEntry
import kotlinx.coroutines.flow.FlowCollector

internal class ItemListCollector(
    private val activity: TravelListActivity,
) : FlowCollector<List<CityEntry>?> {
    override suspend fun emit(value: List<CityEntry>?) = collectItems(value)

    private suspend fun collectItems(list: List<CityEntry>?) {
        if (list != null) {
            activity.travelViewModel.updateCities(list as MutableList<CityEntry>)
        }
    }
}
