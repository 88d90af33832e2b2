/*
 * Callbacks behind the wallet page's ads and withdrawals. WalletRewardDialogLauncher opens an ad
 * dialog whose choice goes to RewardOptionListener. WalletRewardAdListener and WalletAdListener
 * react to ad events: the first credits the fragment, and the second reports the task and reloads
 * slot 1040. WalletWithdrawCallback turns a withdrawal result into a cash dialog, an ad-count
 * reset and refresh messages over EventHub. WalletEmpowerClickListener starts WeChat login.
 */
package app.dialog2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ad.cache.AdEventListener
import app.ad.callback.AdLogger
import app.ad.error.AdError
import app.ads3.AdSlotManager as AdLoader
import app.ad.track.StringHelper
import EllaVio.EventReporter
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.base.RewardDialogLauncher
import app.dialog.AdRequestHelper
import app.common.formatDecimal
import app.cluster.AppContextHolder
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.login.WeChatLoginManager
import app.task.TaskRewardManager
import app.event.AdStateChange
import app.task.reward.ServerTaskParams as AdEventData
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createCashDialog
import com.app.mobile.ui.core.getUserType
import app.permission.ToastUtil

class WalletRewardDialogLauncher(
    private val host: BaseDialogFragment<*>,
    private val walletFragment: WalletFragment
) : RewardDialogLauncher {

    /**
     * The dialog opens only while the wallet's adCount is below 5; at 5 or more nothing happens,
     * and the host's activity supplies the fragment manager.
     */
    override fun showRewardDialog(activity: FragmentActivity) {
        val wallet = WalletManager.instance
        if (wallet.adCount < 5) {
            val adDialog = AdDialogFragment().withMode(2)
            adDialog.setAdListener(RewardOptionListener(walletFragment, adDialog))
            adDialog.show(host.requireActivity().supportFragmentManager, StringHelper.decode("", ""))
        }
    }
}

class WalletRewardAdListener(
    private val walletFragment: WalletFragment,
    private val force: Boolean
) : AdEventListener {

    override fun onAdShow() {}

    /**
     * Closing the ad also closes the wallet fragment's ad dialog, even after its state has been
     * saved.
     */
    override fun onAdClose() {
        walletFragment.adDialog.dismissAllowingStateLoss()
    }

    override fun onAdError(adError: AdError) {
    }

    override fun onAdReward(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) {
        AdLogger.log("", "", uuid, "", "", adId, "", "", requestId)
        // A forced reward skips both checks below and goes straight to onAdRewarded.
        if (!force) {
            // Users whose type differs from the decoded value get nothing.
            if (getUserType() != StringHelper.decode("", "")) {
                return
            }
            val wallet = WalletManager.instance
            val config = wallet.firstConfig
            // canContinue stays false when firstConfig is null; for example, a limit of 3 lets
            // completedCount 0 to 2 through and stops at 3.
            var canContinue = false
            if (config != null) {
                if (wallet.completedCount < config.limit) {
                    canContinue = true
                }
            }
            if (!canContinue) {
                return
            }
        }
        // Reached only when forced, or when the user type matches and completedCount is below the
        // limit.
        walletFragment.onAdRewarded()
    }
}

class WalletAdListener(
    private val walletFragment: WalletFragment,
    private val activity: FragmentActivity
) : AdEventListener {

    override fun onAdShow() {}

    override fun onAdClose() {
        // After the ad closes, slot 1040 is loaded again at screen width, with the height taken
        // from the dimension resource.
        val adLoader = AdLoader.getInstance()
        adLoader.loadAd(
            1040,
            AppContextHolder.getScreenWidth(),
            walletFragment.resources.getDimension(R.dimen.DDv2vvv349v).toInt()
        )
    }

    override fun onAdError(adError: AdError) {
        // On an error the host is told to affirm, not cancel, and a toast follows.
        walletFragment.notifyHostAffirm()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onAdReward(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) {
        AdLogger.log("", "", uuid, "", "", adId, "", "", requestId)
        EventReporter.sendEvent(StringHelper.decode("", ""))
        // The reward's ad details go to TaskRewardManager as ServerTaskParams, and then a
        // WalletPlaceholder is requested over EventHub.
        TaskRewardManager.instance.reportAdEvent(
            StringHelper.decode("", ""),
            AdEventData(uuid, slotId, platformId, adId, price, adActivityTime)
        )
        val event = WalletPlaceholder()
        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        val name = WalletPlaceholder::class.java.name
        AdRequestHelper.requestAd("", "", name, eventBus, name, event, 0L)
    }
}

class WalletEmpowerClickListener(
    private val empowerFragment: EmpowerFragment
) : EmpowerFragment.OnEmpowerClickListener {

    /**
     * Reports an event, starts WeChat login from a host that must be a BaseActivity (the cast
     * throws otherwise), then closes the dialog; cancel only closes it.
     */
    override fun onConfirm() {
        EventReporter.trackEvent(StringHelper.decode("", ""))
        WeChatLoginManager.startWxLogin(empowerFragment.requireActivity() as BaseActivity)
        empowerFragment.dismissAllowingStateLoss()
    }

    override fun cancel() {
        empowerFragment.dismissAllowingStateLoss()
    }
}

class WalletWithdrawCallback(
    private val walletFragment: WalletFragment
) : WithdrawCallback {

    override fun onResult(withdrawErrorCode: WithdrawErrorCode, withdrawItemData: WithdrawItemData) {
        EventReporter.trackEvent(StringHelper.decode("", ""))
        // Progress is hidden on both branches, and only success shows the cash dialog.
        if (withdrawErrorCode == WithdrawErrorCode.SUCCESS) {
            walletFragment.hideProgress()
            // A detached fragment has no activity, so the dialog is skipped, but the reward
            // bookkeeping below still runs.
            if (walletFragment.activity != null) {
                val fragment: Fragment = walletFragment
                val cashDialog = createCashDialog(
                    formatDecimal(
                        withdrawItemData.amount / TaskRewardManager.instance.localTaskManager.rate,
                        1,
                        null
                    ).toString()
                )
                cashDialog.show(fragment.requireActivity().supportFragmentManager, StringHelper.decode("", ""))
            }
            // Falls back to the first item when nothing is selected
            if (walletFragment.adapter.pages[
                    if (walletFragment.adapter.selectedIndex == -1) 0 else walletFragment.adapter.selectedIndex
                ].hasReward
            ) {
                // This callback resets the ad count rather than decrementing it, then posts
                // AdStateChange and requests a WalletPlaceholder.
                WalletManager.instance.resetAdCount()
                val taskEvent = AdStateChange("", 0)
                val provider = ScopedViewModels
                val taskEventBus = provider.getViewModel(EventHub::class.java)
                val taskEventName = AdStateChange::class.java.name
                taskEventBus.post(taskEventName, taskEvent, 0L)
                val refreshEvent = WalletPlaceholder()
                val refreshEventBus = provider.getViewModel(EventHub::class.java)
                val refreshEventName = WalletPlaceholder::class.java.name
                AdRequestHelper.requestAd("", "", refreshEventName, refreshEventBus, refreshEventName, refreshEvent, 0L)
            }
        } else {
            EventReporter.trackEvent(StringHelper.decode("", ""))
            walletFragment.hideProgress()
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }
}
