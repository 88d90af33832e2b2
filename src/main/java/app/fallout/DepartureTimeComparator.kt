/*
 * Orders flights by ascending departure time, and compareValues places null times first.
 */
package app.fallout

import app.flight.FlightInfo

internal class DepartureTimeComparator : Comparator<FlightInfo> {
    override fun compare(o: FlightInfo, o1: FlightInfo): Int =
        compareValues(o.departureTime, o1.departureTime)
}
