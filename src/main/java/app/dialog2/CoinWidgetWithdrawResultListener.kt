/*
 * Handles the outcome of a withdrawal that the coin widget requested; every result logs an event
 * and resets the activity's reward state. On success it shows a cash dialog with the amount in
 * yuan. If the selected item is withdrawn with watched coins, it also lowers the ad count, posts
 * an AdStateChange and requests a wallet event. On failure it shows a toast.
 */
package app.dialog2

import app.ad.track.Strings.StringHelper
import app.dialog.AdRequestHelper
import EllaVio.EventReporter
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.event.AdStateChange
import app.task.TaskRewardManager
import androidx.fragment.app.FragmentActivity
import com.app.mobile.ui.core.createCashDialog
import app.permission.roundDouble
import app.permission.ToastUtil

class CoinWidgetWithdrawResultListener(private val coinActivity: CoinWidgetActivity) : WithdrawCallback {
    override fun onWithdrawResult(withdrawErrorCode: WithdrawErrorCode, withdrawItemData: AdItem) {
        EventReporter.logEvent(StringHelper.decode("", ""))
        if (withdrawErrorCode == WithdrawErrorCode.SUCCESS) {
            coinActivity.resetRewardState()
            val activity: FragmentActivity? = coinActivity
            if (activity != null) {
                // The shown amount is the item's amount divided by the coin rate, rounded to one
                // decimal: an amount of 350 at a rate of 100 shows "3.5".
                createCashDialog((withdrawItemData.amount / TaskRewardManager.getLocalTaskManager().getRate()).roundDouble(1).toString())
                    .show(activity.supportFragmentManager, StringHelper.decode("", ""))
            }
            // 未选中时取第一项
            val requiresAd = coinActivity.adapter.items.get(
                if (coinActivity.adapter.selectedIndex == -1) 0 else coinActivity.adapter.selectedIndex
            ).requiresAd
            // This flag is read from the adapter's current selection, not from withdrawItemData; a
            // selection of -1 falls back to the first item.
            if (requiresAd) {
                WalletManager.decrementAdCount()
                ScopedViewModels.getViewModel(EventHub::class.java)
                    .post(AdStateChange::class.java.getName(), AdStateChange("", 0), 0L)
                val placeholder = WalletPlaceholder()
                val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
                val name = WalletPlaceholder::class.java.name
                AdRequestHelper.requestAd("", "", name, eventBus, name, placeholder, 0L)
            }
        } else {
            EventReporter.logEvent(StringHelper.decode("", ""))
            coinActivity.resetRewardState()
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }
}
