/*
 * Describes one function card, where an adornment resource of 0 means none.
 */
package app.ads4

data class HomeFuncData(
    val funcAlias: String,
    val funcIconRes: Int,
    val funcAdornRes: Int,
    val funcTitle: String,
    val funcDesc: String,
    val bgColor: Int
)
