/*
 * Holds one station's name, address, city, coordinates, error code and the bus lines that serve
 * it.
 */
package app.address.ui

import java.math.BigDecimal

// ----- Station model -----
open class Station(
    val name: String?,
    val address: String?,
    val city: String?,
    val latitude: Double,
    val longitude: Double,
    val errorCode: Int?,
    var busNum: List<BusLineStation>
) {
    /**
     * BigDecimal(Double) prints the exact binary value, so 39.909187 appears with many trailing
     * digits.
     */
    override fun toString(): String {
        return "locationName:$name, address: $address, city:$city, latitude:${BigDecimal(latitude)}, longitude:${BigDecimal(longitude)} busNum:$busNum"
    }
}
