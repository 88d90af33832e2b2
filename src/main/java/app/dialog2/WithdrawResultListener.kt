/*
 * Reacts to a withdraw result, and every result logs an event and disables ads on the activity. On
 * success it converts the item amount by the local task manager's rate and shows a cash dialog
 * with the rounded figure. If the adapter's selected item needs an ad, it also decrements the
 * wallet ad count, posts an AdStateChange to the scoped EventHub and requests an ad for a new
 * WalletPlaceholder. On failure it logs a second event and shows a toast.
 */
package app.dialog2

import EllaVio.EventReporter
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.event.AdStateChange
import app.ad.track.StringHelper
import app.dialog.AdRequestHelper
import app.permission.ToastUtil
import app.permission.roundValue
import app.task.TaskRewardManager
import com.app.mobile.ui.core.createCashDialog

class WithdrawResultListener(private val withdrawActivity: WithdrawActivity) : WithdrawCallback {

    override fun onWithdrawResult(errorCode: WithdrawErrorCode, withdrawItem: AdItem) {
        val eventKey = ""
        val eventValue = ""
        EventReporter.logEvent(StringHelper.decode(eventKey, eventValue))

        if (errorCode == WithdrawErrorCode.SUCCESS) {
            withdrawActivity.disableShowAd()


            withdrawActivity?.let { act ->
                val rate = TaskRewardManager.localTaskManager.rate
                // Rate must be non-zero. For example, amount 300 and rate 100 give 3 before
                // rounding.
                val amountInYuan = withdrawItem.amount / rate
                val roundedAmount = roundValue(amountInYuan, 1)
                val successDialog = createCashDialog(roundedAmount.toString())

                // The decoded event string doubles as the fragment tag.
                successDialog.show(
                    act.supportFragmentManager,
                    StringHelper.decode(eventKey, eventValue)
                )
            }

            // Reads the adapter's current selection rather than withdrawItem, so selectedIndex
            // must lie within items or this throws.
            val currentItem = withdrawActivity.adapter.items[withdrawActivity.adapter.selectedIndex]
            if (currentItem.needsAd) {
                WalletManager.decrementAdCount()


                val stateChange = AdStateChange("", 0)
                val locator = ScopedViewModels
                val eventStreamService = locator.getViewModel(EventHub::class.java)

                // Posted under the AdStateChange class name so listeners keyed by that name
                // receive it.
                eventStreamService.post(
                    AdStateChange::class.java.name,
                    stateChange,
                    0
                )
                val walletPlaceholder = WalletPlaceholder()

                // Fetches the hub again from ScopedViewModels and passes the WalletPlaceholder
                // class name in two argument positions with the new instance.
                AdRequestHelper.requestAd(
                    "",
                    "",
                    WalletPlaceholder::class.java.name,
                    locator.getViewModel(EventHub::class.java), WalletPlaceholder::class.java.name,
                    walletPlaceholder,
                    0L
                )
            }
        } else {
            // Together with the log at the top, a failed withdrawal records two events.
            EventReporter.logEvent(StringHelper.decode(eventKey, eventValue))
            withdrawActivity.disableShowAd()

            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }
}
