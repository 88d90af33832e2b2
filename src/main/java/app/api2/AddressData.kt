/*
 * Immutable holder for a province/city/county location with optional coordinates; any field may be
 * null.
 */
package app.api2

data class AddressData(
    val province: String?,
    val city: String?,
    val county: String?,
    val lat: Double?,
    val lon: Double?
) {
    /**
     * The printed label is DefaultAddressData rather than the class name, so log searches must use
     * that string.
     */
    override fun toString(): String {
        return "DefaultAddressData(" +
                "province=$province, " +
                "city=$city, " +
                "county=$county, " +
                "lat=$lat, " +
                "lon=$lon" +
                ")"
    }
}
