/*
 * Holds parseTrainPage's four top-level values, keeping data as raw text.
 */
package app.flight

data class TrainPageBean(
    val status: Int,
    val code: Int,
    val message: String,
    val data: String
)
