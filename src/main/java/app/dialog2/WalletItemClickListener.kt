/*
 * Handles a wallet item tap. If the ad count has reached the first config's coin threshold, remain
 * is positive and additional is enabled, the activity's ad web view opens. In every other case a
 * lucky draw dialog is shown for the adapter item at its current key.
 */
package app.dialog2

import app.luckydraw.LuckyDrawDialog
import app.dialog2.WalletItemCallback as WalletItemListener

class WalletItemClickListener(private val rewardActivity: RewardActivity) : WalletItemListener {

    override fun onWalletItem(walletItemData: WalletItemData?) {
        val walletManager = WalletManager.instance
        val firstConfig = walletManager.firstConfig
        // A null firstConfig fails this check. For example, a count of 5 with coin 5 passes, and a
        // count of 4 fails.
        val enoughAdCount = firstConfig != null &&
                (walletManager.adCountState.value as Number).toInt() >= firstConfig.coin
        if (enoughAdCount) {
            // A null config, or a remain of zero or less, counts as not enough.
            val enoughRemain = (walletManager.firstConfig?.remain ?: 0) > 0
            if (enoughRemain) {
                val additional = walletManager.firstConfig?.additional
                if (additional != null && additional.enabled) {
                    RewardActivity.adWebView(rewardActivity)
                    return
                }
            }
        }
        val adapterOf = RewardActivity.getAdapterOf(rewardActivity)
        val item = adapterOf.items[rewardActivity.adapter.itemKey]
        LuckyDrawDialog.show(rewardActivity.supportFragmentManager, item)
    }
}
