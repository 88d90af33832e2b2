/*
 * Holds a string list, three string fields and a string-keyed string map.
 */
package app.flight

data class TrainResultBean(
    val result: List<String>,
    val flag: String,
    val level: String,
    val sametlc: String,
    val map: Map<String, String>
)
