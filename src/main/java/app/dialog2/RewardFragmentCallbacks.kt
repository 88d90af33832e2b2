/*
 * Chains the RewardFragment's withdraw flow. AdViewCallback shows the loaded ad with
 * AdLoadListener, which on the reward report requests a withdrawal of the selected coin item.
 * WithdrawResultCallback then shows a cash dialog and updates the ad bookkeeping. A failure at any
 * step cancels the host and shows a toast. EmpowerConfirmListener starts WeChat login from the
 * empower dialog.
 */
package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import app.api.ApiError
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.config.CoinRateConfig
import app.dialog.AdRequestHelper
import app.event.AdStateChange
import app.login.WeChatLoginManager
import app.permission.ToastUtil
import app.permission.roundDouble
import EllaVio.EventReporter
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.ad.track.StringHelper
import com.app.mobile.ui.core.createCashDialog

/**
 * Both buttons close the empower dialog; only confirm first reports an event and starts WeChat
 * login.
 */
class EmpowerConfirmListener(private val fragment: EmpowerFragment) : EmpowerFragment.OnEmpowerClickListener {
    override fun onConfirm() {
        EventReporter.sendEvent(StringHelper.decode("", ""))
        // Requires the hosting activity to be a BaseActivity, otherwise the cast throws.
        WeChatLoginManager.startWxLogin(fragment.requireActivity() as BaseActivity)
        // dismissAllowingStateLoss lets the dialog close even after the host has saved its state.
        fragment.dismissAllowingStateLoss()
    }

    override fun cancel() {
        fragment.dismissAllowingStateLoss()
    }
}

class AdViewCallback(private val fragment: RewardFragment) : AdLoadCallback {
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        EventReporter.submitEvent(StringHelper.decode("", ""))
        val activity = fragment.requireActivity()
        val binding = fragment.binding
        // AdLoadListener receives the fragment so that the reward report can reach its adapters.
        adFlyweight.show(activity, binding.adContainer, AdLoadListener(fragment))
    }

    override fun onAdFailed() {
        EventReporter.submitEvent(StringHelper.decode("", ""))
        fragment.notifyHostCancel()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    class AdLoadListener(private val fragment: RewardFragment) : AdEventListener {
        override fun onAdShown() {
        }

        override fun onAdClicked() {
        }

        /**
         * An error while showing ends the flow the same way as a failed load: the host is
         * cancelled and a toast is shown.
         */
        override fun onAdError(adError: ApiError) {
            fragment.notifyHostCancel()
            ToastUtil.showText(StringHelper.decode("", ""))
        }

        override fun onAdReported(
            uuid: String,
            slotId: Int,
            platformId: Int,
            adId: String,
            price: Long,
            adActivityTime: Long,
            requestId: String
        ) {
            AdValidator.validateParams(
                "",
                "",
                uuid,
                "",
                "",
                adId,
                "",
                "",
                requestId
            )
            EventReporter.recordEvent(StringHelper.decode("", ""))
            // Compares the adapter's selectedIndex against the size of coinAdapter's items. For
            // example, index 2 with three items withdraws coinAdapter's selected item, while index
            // 3 goes to the else branch.
            if (fragment.adapter.selectedIndex < fragment.coinAdapter.items.size) {
                WalletManager.requestWithdraw(
                    fragment.coinAdapter.items.get(fragment.coinAdapter.selectedIndex),
                    WithdrawResultCallback(fragment)
                )
            } else {
                EventReporter.trackEvent(StringHelper.decode("", ""))
                fragment.notifyHostCancel()
                ToastUtil.showText(StringHelper.decode("", ""))
            }
        }

        class WithdrawResultCallback(private val fragment: RewardFragment) : WithdrawCallback {
            override fun onWithdrawResult(withdrawErrorCode: WithdrawErrorCode, withdrawItemData: AdItem) {
                EventReporter.trackEvent(StringHelper.decode("", ""))
                // On success the host is cancelled before the cash dialog appears.
                if (withdrawErrorCode == WithdrawErrorCode.SUCCESS) {
                    fragment.notifyHostCancel()
                    val activity = fragment.getActivity()
                    // getActivity() is null once the fragment is detached; then no dialog is
                    // shown, but the ad bookkeeping below still runs.
                    if (activity != null) {
                        val cashDialog: BaseDialogFragment<*> = createCashDialog(
                            (withdrawItemData.amount / CoinRateConfig.getInstance().getRate()).roundDouble(1).toString()
                        )
                        cashDialog.show(
                            activity.getSupportFragmentManager(),
                            StringHelper.decode("", "")
                        )
                    }
                    // Only items whose shouldReport is set lower the wallet's ad count, post
                    // AdStateChange and request a WalletPlaceholder; the item is looked up again
                    // by the coin adapter's selected index.
                    if (fragment.coinAdapter.items.get(fragment.coinAdapter.selectedIndex).shouldReport) {
                        WalletManager.decrementAdCount()
                        val event = AdStateChange("", 0)
                        ScopedViewModels.getViewModel(EventHub::class.java).post(
                            AdStateChange::class.java.name,
                            event, 0L
                        )
                        val placeholder = WalletPlaceholder()
                        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
                        val name = WalletPlaceholder::class.java.name
                        AdRequestHelper.requestAd(
                            "",
                            "",
                            name,
                            eventBus,
                            name,
                            placeholder,
                            0L
                        )
                    }
                } else {
                    EventReporter.trackEvent(StringHelper.decode("", ""))
                    fragment.notifyHostCancel()
                    ToastUtil.showText(StringHelper.decode("", ""))
                }
            }
        }
    }
}
