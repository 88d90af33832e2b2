/*
 * Holds a parsed response: nullable code, message and station data.
 */
package app.address.ui

data class ChargeStationBean(
    val code: Int?,
    val msg: String?,
    var data: DataDto?
)
