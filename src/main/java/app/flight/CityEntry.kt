/*
 * Pairs a city name with its code as a data-class value.
 */
package app.flight

data class CityEntry(
    val cityName: String,
    val cityCode: String
) {

    override fun toString(): String = "TrainStationDateBean(cityName=$cityName, cityCode=$cityCode)"
}
