/*
 * Holds one timetable result as six String fields, each with a getter that returns the field
 * unchanged, plus a toString that prints every field in constructor order.
 */
package app.flight

/**
 * All fields are non-null Strings, so totalNum holds text and any arithmetic on it needs parsing
 * first.
 */
data class TimeTableResultBean(
    val date: String,
    val fromStation: String,
    val stationTrainCode: String,
    val toStation: String,
    val totalNum: String,
    val trainNo: String
) {
    fun getDateValue(): String {
        return date
    }

    fun getFromStationValue(): String {
        return fromStation
    }

    fun getStationTrainCodeValue(): String {
        return stationTrainCode
    }

    fun getToStationValue(): String {
        return toStation
    }

    fun getTotalNumValue(): String {
        return totalNum
    }

    fun getTrainNoValue(): String {
        return trainNo
    }

    /**
     * Overrides the data-class default toString, so any field added to the constructor must also
     * be added here.
     */
    override fun toString(): String {
        return "TimeTableResulBean(" +
                "date=$date, " +
                "fromStation=$fromStation, " +
                "stationTrainCode=$stationTrainCode, " +
                "toStation=$toStation, " +
                "totalNum=$totalNum, " +
                "trainNo=$trainNo)"
    }
}
