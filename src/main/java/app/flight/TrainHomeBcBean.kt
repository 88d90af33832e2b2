/*
 * Data class of four mutable strings; equality, hashing and copy compare all four.
 */
package app.flight

data class TrainHomeBcBean(
    var trainIcon: String,
    var trainNumber: String,
    var trainTitle: String,
    var trainStation: String,
)
