/*
 * Immutable holder for one non-null string; equality, hashing and copy come from the data class.
 */
package app.promo

data class CustomModel(val customModel: String)
