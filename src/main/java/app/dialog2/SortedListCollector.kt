/*
 * Collects wallet item lists from a flow and skips null emissions. Each list goes to the
 * activity's walletAdapter, sorted by the number ending each item's flag, with true passed along.
 */
package app.dialog2

import kotlinx.coroutines.flow.FlowCollector

class SortedListCollector(private val withdrawActivity: WithdrawActivity2) : FlowCollector<List<WalletItemData>?> {
    override suspend fun emit(sortedList: List<WalletItemData>?) {
        sortedList?.let {
            withdrawActivity.walletAdapter.setItems(
                it.sortedWith(ByNumericSuffixComparator()),
                true
            )
        }
    }
}
