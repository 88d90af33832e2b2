/*
 * One train ticket's fields, all nullable, written out by toJson and rebuilt by parseTrainTicket.
 */
package app.flight

data class TrainTicketCalendarBean(
    val trainNo: String?,
    val startStation: String?,
    val startTime: String?,
    val endStation: String?,
    val endTime: String?,
    val price: Double?,
    val departureTime: String?,
    val seatLevel: String?
)
