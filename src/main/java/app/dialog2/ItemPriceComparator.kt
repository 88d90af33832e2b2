/*
 * Orders AdItem values by ascending price, so sorting puts the cheapest item first.
 */
package app.dialog2

class ItemPriceComparator : Comparator<AdItem> {
    override fun compare(o: AdItem, o1: AdItem): Int {
        val i = o.price
        val i1 = o1.price
        return compareValues(i, i1)
    }
}
