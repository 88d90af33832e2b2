package app.dialog2

import com.app.mobile.ui.core.createCashDialog
import event.AdStateChange
import service.EventBus
import service.ServiceLocator
import strings.Strings
import app.task.TaskRewardManager
import app.permission.ToastUtil
import util.ToastStyle
import util.roundLong

class WithdrawResultCallback(private val activity: RewardActivity) : WithdrawCallback {
    override fun onWithdrawResult(withdrawErrorCode: WithdrawErrorCode, withdrawItemData: WithdrawItem) {
        if (withdrawErrorCode == WithdrawErrorCode.SUCCESS) {
            activity.reloadData()
            val dialog =
                    createCashDialog((withdrawItemData.amount / TaskRewardManager.localTaskManager.rate).roundLong(1)
                            .toString())
            dialog.show(activity.supportFragmentManager, Strings.getObfuscatedString("", ""))

            val selectedItem = activity.adapter.items[activity.adapter.selectedIndex]

            if (selectedItem.unlocked) {
                WalletManager.decrementAdCount()
                ServiceLocator.getService(
                    EventBus::class.java
                ).post(AdStateChange::class.java.name, AdStateChange("", 0), 0L)
            }

        } else {
            activity.reloadData()

            ToastUtil.showToast("", "", ToastStyle.DEFAULT)
        }
    }

}
