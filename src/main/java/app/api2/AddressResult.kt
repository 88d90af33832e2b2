/*
 * Response wrapper pairing a status code and message with optional address data.
 */
package app.api2

data class AddressResult(
    val code: Int?,
    val msg: String?,
    val data: AddressData?
) {
    override fun toString(): String {
        return "DefaultAddress(code=$code, msg=$msg, data=$data)"
    }
}
