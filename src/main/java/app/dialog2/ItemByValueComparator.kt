package app.dialog2

/**
 * Sorts AdItems by value, smallest first, using compareValues.
 */
class ItemByValueComparator : Comparator<AdItem> {
    override fun compare(a: AdItem, b: AdItem): Int {
        return compareValues(a.value, b.value)
    }
}
