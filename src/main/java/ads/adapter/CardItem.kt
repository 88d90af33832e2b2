/*
 * Immutable value holder with generated equality and copy; the last three strings may be null.
 */
package ads.adapter

data class CardItem(
    val netType: Int,
    val title: String,
    val description: String,
    val coverUrl: String,
    val iconUrl: String,
    val choiceIconUrl: String?,
    val from: String?,
    val call2Action: String?
)
