/*
 * Holds a response envelope whose payload is a TrainDataWrapper.
 */
package app.flight

data class TrainResponse(
    val validateMessagesShowId: String,
    val status: Boolean,
    val httpstatus: Int,
    val data: TrainDataWrapper
) {
    /**
     * Exposes httpstatus under the name TrainPageDateBean uses, computed on each read.
     */
    val httpStatus: Int get() = httpstatus
}
