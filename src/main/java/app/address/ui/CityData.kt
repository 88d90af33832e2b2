/*
 * Holds a city name with an optional list of area names.
 */
package app.address.ui

data class CityData(
    val cityName: String,
    val areaList: List<String>?
)
