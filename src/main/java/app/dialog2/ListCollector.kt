/*
 * Collects lists of ad items for the withdraw fragment. Each list is sorted by sortOrder,
 * submitted to the fragment's adapter, and its first item is highlighted. When exactly six items
 * arrive and ads are enabled, the collector waits 200 ms before showing the guide.
 */
package app.dialog2

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class ListCollector(
    private val fragment: WalletWithdrawFragment
) : FlowCollector<List<AdItem>> {

    override suspend fun emit(value: List<AdItem>) {
        sortAndShow(value)
    }

    private suspend fun sortAndShow(value: List<AdItem>) {
        val sorted = value.sortedBy(AdItem::sortOrder)
        fragment.getAdapterFor().submitList(sorted, true)
        // An empty list skips highlighting, because firstOrNull returns null.
        sorted.firstOrNull()?.let { fragment.highlightItem(it) }
        if (sorted.size == MAX_ITEMS && WalletManager.isAdEnabled) {
            delay(SHOW_DELAY)
            fragment.showGuideFor()
        }
    }

    companion object {
        private const val MAX_ITEMS = 6
        private const val SHOW_DELAY = 200L
    }
}
