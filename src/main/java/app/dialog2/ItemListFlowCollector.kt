/*
 * Collects lists of ad items, sorts them by value, and hands the sorted list to the activity's
 * adapter. The first item, the lowest value, is then shown separately.
 */
package app.dialog2

import kotlinx.coroutines.flow.FlowCollector

class ItemListFlowCollector(
    private val activity: PinWidgetActivity
) : FlowCollector<List<AdItem>> {
    override suspend fun emit(value: List<AdItem>) {
        applySortedItems(value)
    }

    suspend fun applySortedItems(list: List<AdItem>) {
        val sortedList = list.sortedWith(ItemByValueComparator())
        val adapter = PinWidgetActivity.getAdapter(activity)
        adapter.updateList(sortedList, true)

        // Checking for an empty list first keeps first() from throwing NoSuchElementException.
        if (sortedList.isNotEmpty()) {
            activity.showFirstItem(sortedList.first())
        }
    }
}
