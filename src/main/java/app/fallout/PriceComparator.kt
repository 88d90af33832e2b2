/*
 * Orders trips by numeric price. A price that cannot be parsed becomes null and sorts first.
 */
package app.fallout

import app.flight.TripItem

internal class PriceComparator : Comparator<TripItem> {
    override fun compare(o: TripItem, o1: TripItem): Int =
        compareValues(o.price.toDoubleOrNull(), o1.price.toDoubleOrNull())
}
