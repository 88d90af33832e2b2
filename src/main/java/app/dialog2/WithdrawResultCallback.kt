/*
 * Handles a withdrawal result, and both outcomes reload the screen data. Success shows a cash
 * dialog with the amount converted by the task manager's rate. If the selected item is unlocked,
 * it also lowers the ad count and posts an AdStateChange on the EventHub. Failure shows a toast.
 */
package app.dialog2

import com.app.mobile.ui.core.createCashDialog
import app.event.AdStateChange
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import app.permission.ToastUtil
import app.permission.roundFloat as roundLong
import app.dialog2.AdItem as WithdrawItem

class WithdrawResultCallback(private val activity: RewardActivity) : WithdrawCallback {
    override fun onWithdrawResult(withdrawErrorCode: WithdrawErrorCode, withdrawItemData: WithdrawItem) {
        if (withdrawErrorCode == WithdrawErrorCode.SUCCESS) {
            activity.reloadData()
            val dialog =
                    createCashDialog((withdrawItemData.amount / TaskRewardManager.localTaskManager.rate).roundLong(1)
                            .toString())
            dialog.show(activity.supportFragmentManager, Strings.getObfuscatedString("", ""))

            val selectedItem = activity.adapter.items[activity.adapter.selectedIndex]

            // Only unlocked items use up an ad count and send the state change; locked items just
            // get the dialog.
            if (selectedItem.unlocked) {
                WalletManager.decrementAdCount()
                ScopedViewModels.getViewModel(EventHub::class.java).post(AdStateChange::class.java.name, AdStateChange("", 0), 0L)
            }

        } else {
            activity.reloadData()

            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }

}
