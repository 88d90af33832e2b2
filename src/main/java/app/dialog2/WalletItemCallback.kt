/*
 * Single-method callback that reports a chosen wallet item, which may be null.
 */
package app.dialog2

interface WalletItemCallback {
    fun onWalletItem(walletItemData: WalletItemData?)
}
