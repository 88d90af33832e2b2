package app.base

import app.dialog2.WalletItemCallback
import app.dialog2.WalletItemData

/** The five-videos progress sheet's host as the wallet dialog gives it. */
object CountdownProgressDialog {
    /** Told when the sheet's progress is full and the withdrawal may go on: [onShow]. */
    abstract class Callback : WalletItemCallback {
        abstract fun onShow()

        override fun onWalletItem(walletItemData: WalletItemData?) = onShow()
    }
}
