/*
 * Finishes the pin-widget withdrawal. On SUCCESS it disables ad showing and shows a cash dialog
 * with the converted amount; when the current item needs an ad, it also decrements the wallet's ad
 * count, posts an AdStateChange and requests a WalletPlaceholder over EventHub. Any other code
 * records an event and shows a toast.
 */
package app.dialog2

import androidx.fragment.app.FragmentActivity
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.event.AdStateChange
import app.base.BaseDialogFragment
import app.dialog.AdRequestHelper
import EllaVio.EventReporter
import app.permission.formatScaled
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.task.TaskRewardManager
import com.app.mobile.ui.core.createCashDialog
import app.permission.ToastUtil

class PinWidgetWithdrawResultListener(private val activity: PinWidgetActivity) : WithdrawCallback {
    override fun onWithdrawResult(withdrawErrorCode: WithdrawErrorCode, withdrawItemData: AdItem) {
        val reporter = EventReporter
        reporter.recordEvent(StringHelper.decode("", ""))
        if (withdrawErrorCode == WithdrawErrorCode.SUCCESS) {
            activity.disableShowAd()
            val currentActivity: FragmentActivity? = activity
            if (currentActivity != null) {
                val dialog: BaseDialogFragment<*> = createCashDialog(
                    (withdrawItemData.amount / TaskRewardManager.localTaskManager.rate).formatScaled(1).toString()
                )
                dialog.show(currentActivity.supportFragmentManager, Strings.decode("", ""))
            }
            // Reads the item at the adapter's currentIndex to decide whether the ad bookkeeping
            // below applies.
            val actionItem = activity.adapter.items[activity.adapter.currentIndex]
            if (actionItem.showAd) {
                val walletManager = WalletManager.instance
                walletManager.decrementAdCount()
                val event = AdStateChange("", 0)
                // Both buses come from ScopedViewModels, and the AdStateChange is posted before
                // the placeholder request is sent.
                val serviceLocator = ScopedViewModels
                val eventBus = serviceLocator.getViewModel(EventHub::class.java)
                eventBus.post(AdStateChange::class.java.name, event, 0L)
                val placeholder = WalletPlaceholder()
                val placeholderBus = serviceLocator.getViewModel(EventHub::class.java)
                val placeholderName = WalletPlaceholder::class.java.name
                AdRequestHelper.requestAd("", "", placeholderName, placeholderBus, placeholderName, placeholder, 0L)
            }
        } else {
            reporter.recordEvent(StringHelper.decode("", ""))
            activity.disableShowAd()
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }
}
