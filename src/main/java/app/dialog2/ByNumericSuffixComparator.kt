package app.dialog2

import app.ad.track.Strings

// Orders items by the number at the end of their flag
class ByNumericSuffixComparator : Comparator<WalletItemData?> {
    override fun compare(o1: WalletItemData?, o2: WalletItemData?): Int {
        return compareValues(
            o1?.additional?.flag?.split(Strings.decode("", ""))?.last()?.toInt(),
            o2?.additional?.flag?.split(Strings.decode("", ""))?.last()?.toInt()
        )
    }
}
