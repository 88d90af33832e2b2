/*
 * Orders trip items by ascending start time, with null times first.
 */
package app.fallout

import app.flight.TripItem

internal class StartTimeComparator : Comparator<TripItem> {
    override fun compare(o: TripItem, o1: TripItem): Int =
        compareValues(o.startTime, o1.startTime)
}
