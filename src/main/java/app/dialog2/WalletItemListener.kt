/*
 * Decides what tapping a wallet item does. It retries an ad only when the first config exists, the
 * ad count reaches its coin cost, stock remains and withdrawal is allowed. Otherwise it opens the
 * lucky draw dialog for the adapter's current item.
 */
package app.dialog2

import app.luckydraw.LuckyDrawDialog

internal class WalletItemListener(private val dialog: RewardDialogFragment) : WalletItemCallback {

    override fun onWalletItem(walletItemData: WalletItemData?) {
        val manager = WalletManager.instance
        val wallet = manager.getFirstConfig()
        // A missing config counts as not enough; for example, a count of 3 against a coin cost of
        // 5 gives false.
        val hasWallet = wallet?.let { manager.getAdCountState().value >= it.coin } ?: false

        if (!hasWallet) {
            LuckyDrawDialog.Companion.show(dialog.childFragmentManager, dialog.adapterOf().items[dialog.adapter.position])
            return
        }

        val config = manager.getFirstConfig()
        // A null config is treated as zero remaining, so it also falls through to the lucky draw.
        if ((config?.remain ?: 0) <= 0) {
            LuckyDrawDialog.Companion.show(dialog.childFragmentManager, dialog.adapterOf().items[dialog.adapter.position])
            return
        }

        if (manager.getFirstConfig()?.additional?.canWithDraw != true) {
            LuckyDrawDialog.Companion.show(dialog.childFragmentManager, dialog.adapterOf().items[dialog.adapter.position])
            return
        }

        dialog.retryAd()
    }
}
