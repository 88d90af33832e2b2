/*
 * Holds the tickets from parseTrainTicketList in array order, and is empty for an empty array.
 */
package app.flight

data class TrainTicketListData(
    val list: List<TrainTicketCalendarBean>
)
