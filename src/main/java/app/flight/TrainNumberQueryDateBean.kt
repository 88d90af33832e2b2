/*
 * Holds a list of timetable results, a success flag and error text.
 */
package app.flight

data class TrainNumberQueryDateBean(
    val `data`: MutableList<TimeTableResultBean>,
    val status: Boolean,
    val errorMsg: String,
)
