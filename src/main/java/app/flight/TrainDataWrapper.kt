/*
 * Wraps a TrainStationInfo list, and items and getDataList both return that same data list.
 */
package app.flight

data class TrainDataWrapper(
    val data: List<TrainStationInfo>
) {

    val items: List<TrainStationInfo> get() = data

    fun getDataList(): List<TrainStationInfo> {
        return data
    }

    override fun toString(): String {
        return "TrainDataWrapper(data=$data)"
    }
}
