/*
 * Orders ad items in ascending order of sortOrder, using compareValues.
 */
package app.dialog2

internal class ItemComparator : Comparator<AdItem> {
    override fun compare(o1: AdItem, o2: AdItem): Int {
        return compareValues(o1.sortOrder, o2.sortOrder)
    }
}
