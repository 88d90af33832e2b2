package app.dialog2

import androidx.fragment.app.FragmentActivity
import base.ActivityCallback
import services.EventBus
import services.ServiceLocator

class SavedStateRegistrationCallback(
    private val walletItem: WalletItemData
) : ActivityCallback {
    override fun saveState(activity: FragmentActivity) {
        // 发送提现消息
        ServiceLocator.get(EventBus::class.java)
            .post(
                WithdrawMessage::class.java.name,
                WithdrawMessage(walletItem.coin),
                0
            )
    }
}
