package app.dialog2

data class WalletItemData(
    val coin: Int,
    var remain: Int,
    val additional: WalletAdditional?,
)
