/*
 * Takes item lists from a flow, sorts them by sortOrder, and passes them to the fragment's
 * adapter.
 */
package app.dialog2

import kotlinx.coroutines.flow.FlowCollector

internal class ItemListCollector(
    private val fragment: RewardDialogFragment
) : FlowCollector<List<AdItem>> {

    override suspend fun emit(items: List<AdItem>) {
        showSortedList(items)
    }

    private fun showSortedList(items: List<AdItem>) {
        val sorted = items.sortedWith(ItemComparator())
        fragment.adapterOf().setItems(sorted, true)
        // The first sorted item is selected. An empty list leaves the selection unchanged.
        if (sorted.isNotEmpty()) {
            fragment.selectItem(sorted.first())
        }
    }
}
