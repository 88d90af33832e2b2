/*
 * Orders trip items by ascending diachronic value, with nulls first.
 */
package app.fallout

import app.flight.TripItem

internal class DiachronicComparator : Comparator<TripItem> {
    override fun compare(o: TripItem, o1: TripItem): Int =
        compareValues(o.diachronic, o1.diachronic)
}
