/*
 * Sorts each emitted list of ad items by ascending price, gives the sorted list to the activity's
 * adapter and opens the ad of the cheapest item.
 */
package app.dialog2

import kotlinx.coroutines.flow.FlowCollector

class SortedItemsCollector(private val rewardActivity: RewardActivity) :
    FlowCollector<List<AdItem>> {

    override suspend fun emit(value: List<AdItem>) {
        applySortedItems(value)
    }

    suspend fun applySortedItems(list: List<AdItem>) {
        val sortedWith = list.sortedWith(
            ItemPriceComparator()
        )
        val adapterOf = RewardActivity.getAdapterOf(rewardActivity)
        adapterOf.setItems(
            sortedWith,
            true
        )
        val isNotEmpty = sortedWith.isNotEmpty()
        // An empty list is still passed to the adapter, but no ad is opened.
        if (isNotEmpty) {
            val adItem = sortedWith.first()
            rewardActivity.openAd(adItem)
        }
    }
}
