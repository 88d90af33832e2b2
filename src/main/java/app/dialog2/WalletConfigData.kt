/*
 * Holds an optional coin count, item list and update time.
 */
package app.dialog2

data class WalletConfigData(
    val coin: Int?,
    val list: List<WalletItemData>?,
    val updateTime: String?
)
