/*
 * Holds a station's start, arrive and running times, with start and end station names defaulting
 * to empty.
 */
package app.flight

data class TrainStationInfo(
    val stationName: String,
    val startTime: String,
    val arriveTime: String,
    val runningTime: String,
    val startStationName: String = "",
    val endStationName: String = ""
)
