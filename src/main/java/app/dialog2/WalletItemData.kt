package app.dialog2

data class WalletItemData(
    val coin: Int,
    var remain: Int,
    val additional: WalletAdditional?,
) {
    // the amount, under the name the withdraw collector uses
    val amount: Int get() = coin
}
