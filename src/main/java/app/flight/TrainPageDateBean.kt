/*
 * Holds a response envelope: HTTP status, message text, success flag and TrainResultBean payload.
 */
package app.flight

data class TrainPageDateBean(
    val httpStatus: Int,
    val data: TrainResultBean,
    val messages: String,
    val status: Boolean
)
