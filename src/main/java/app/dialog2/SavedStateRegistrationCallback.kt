/*
 * When the dialog is dismissed, posts a WithdrawMessage carrying the wallet item's coin value to
 * the shared EventHub, keyed by the message class's fully qualified name.
 */
package app.dialog2

import androidx.fragment.app.FragmentActivity
import app.base.DismissListener
import eventhub.EventHub
import eventhub.ScopedViewModels

class SavedStateRegistrationCallback(
    private val walletItem: WalletItemData
) : DismissListener {
    override fun onDismiss(activity: FragmentActivity) {
        // 发送提现消息
        ScopedViewModels.getViewModel(EventHub::class.java)
            .post(
                WithdrawMessage::class.java.name,
                WithdrawMessage(walletItem.coin),
                0
            )
    }
}
