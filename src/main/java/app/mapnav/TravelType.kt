package app.mapnav

/** The kind of trip a search is for; its name travels between the screens as an intent extra. */
enum class TravelType(@get:JvmName("travelNameValue") val travelName: String) {
    TRAIN("train"),
    AIRCRAFT("aircraft");

    fun getTravelName(): String = travelName

    companion object {
        /**
         * Whether a result screen lays out the flight list for [name]. Every caller (TravelListActivity) takes
         * this branch for the AIRCRAFT search: flight adapter, no seat filters, the date kept for the flight
         * query.
         */
        fun isAircraft(name: String?): Boolean = name == AIRCRAFT.travelName

        fun isValidName(name: String?): Boolean = entries.any { it.travelName == name }
    }
}
