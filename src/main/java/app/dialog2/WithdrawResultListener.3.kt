package app.dialog2

import androidx.fragment.app.FragmentActivity
import app.ad.track.Strings
import app.adstate.AdStateChange
import app.base.BaseDialogFragment
import app.dialog.AdRequestHelper
import EllaVio.EventReporter
import app.brivelin.ToastHelper
import app.permission.AppContext2
import app.permission.formatScaled
import app.services.EventBus
import app.services.ServiceLocator
import app.task.TaskRewardManager
import com.app.mobile.ui.core.createCashDialog

class WithdrawResultListener(private val activity: PinWidgetActivity) : WithdrawCallback {
    override fun onWithdrawResult(withdrawErrorCode: WithdrawErrorCode, withdrawItemData: AdItem) {
        val reporter = EventReporter.instance
        reporter.finishEvent(Strings.decode("", ""))
        if (withdrawErrorCode == WithdrawErrorCode.SUCCESS) {
            activity.disableShowAd()
            val currentActivity: FragmentActivity? = activity
            if (currentActivity != null) {
                val dialog: BaseDialogFragment<*> = createCashDialog(
                    (withdrawItemData.amount / TaskRewardManager.localTaskManager.rate).formatScaled(1).toString()
                )
                dialog.show(currentActivity.supportFragmentManager, Strings.decode("", ""))
            }
            val actionItem = activity.adapter.items[activity.adapter.currentIndex]
            if (actionItem.showAd) {
                val walletManager = WalletManager.instance
                walletManager.decrementAdCount()
                val event = AdStateChange("", 0)
                val serviceLocator = ServiceLocator.ServiceLocatorInstance
                val eventBus = serviceLocator.get(EventBus::class.java)
                eventBus.post(AdStateChange::class.java.name, event, 0L)
                val placeholder = WalletPlaceholder()
                val placeholderBus = serviceLocator.get(EventBus::class.java)
                val placeholderName = WalletPlaceholder::class.java.name
                AdRequestHelper.requestAd("", "", placeholderName, placeholderBus, placeholderName, placeholder, 0L)
            }
        } else {
            reporter.finishEvent(Strings.decode("", ""))
            activity.disableShowAd()
            ToastHelper.reportError("", "", AppContext2.instance)
        }
    }
}
