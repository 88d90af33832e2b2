/*
 * Shows the coin balance, a price-sorted list of items and rewarded ads, and sends users to WeChat
 * login through prompt dialogs. Coin amounts and item lists arrive through two flow collectors:
 * one animates the balance text and the other refreshes the adapter. Ad loading ends in
 * AdDisplayListener. When an ad reports, that listener validates the event, reports the task
 * reward and requests the next ad. The login prompt falls back to an ad dialog when the user
 * cancels it, and ExitActionHandler runs the same toast-and-launch path on both show and hide.
 */
package app.dialog2

import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator

import kotlinx.coroutines.flow.FlowCollector

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator

import app.ads3.AdLoadCallback

import app.account.StateListener

import app.agreement.model.SystemLauncher

import app.animation2.NumberTextAnimator

import app.api.ApiError

import app.base.BaseActivity

import app.dialog.AdRequestHelper
import app.dialog.PriceCalculator

import eventhub.EventHub
import eventhub.ScopedViewModels

import app.login.WeChatLoginManager



import EllaVio.EventReporter

import app.task.TaskRewardManager

import app.task.reward.ServerTaskParams

import app.util.StringFormat
import app.permission.ToastUtil
import app.ad.track.StringHelper

class CoinWidgetActivityParts : BaseActivity() {

    /**
     * The first emission writes the text directly, because there is no earlier number to animate
     * from. Each later emission animates from the number currently shown to the new amount.
     */
    private inner class CounterCollector : FlowCollector<Int> {

        override suspend fun emit(value: Int) {
            // The value is divided by the local business rate here, while later emissions use
            // PriceCalculator.toCoinAmount instead.
            if (binding.coinCount.text.isEmpty()) binding.coinCount.text = "${value / TaskRewardManager.getLocalBusiness().rate}"
            else {
                // The current text is cleaned and then parsed with toFloat, so text that is not a
                // number throws NumberFormatException.
                val valueAni = binding.coinCount.text.toString().run {
                    if (contains(""))
                        replace("", "")
                    else this
                }.toFloat()
                // The animation runs for 400 ms, and the accelerate interpolator makes the number
                // change slowly at first and faster near the end.
                val va = ValueAnimator.ofFloat(valueAni, PriceCalculator.toCoinAmount(TaskRewardManager, value))
                    .setDuration(400)
                val format = StringFormat.format("%1$01.", "", "")
                va.interpolator = AccelerateInterpolator()
                // The listener writes each animated frame into coinCount using the prepared
                // format.
                val updateListener = NumberTextAnimator.UpdateListener(binding.coinCount, format)
                va.addUpdateListener(updateListener)
                va.start()
            }
        }
    }

    private inner class ItemListCollector : FlowCollector<List<AdItem>> {

        override suspend fun emit(value: List<AdItem>) {
            // sortedWith returns a new list in ascending price order and keeps items with equal
            // prices in their original order.
            val sortWith = value.sortedWith(compareBy { element -> element.price })
            adapter.updateItems(sortWith, true)
            WalletManager.apply {
                // The cheapest item is shown only while the reward is active. The reward is then
                // disabled even if the list is empty, so later emissions show nothing.
                if (isRewardActive()) {
                    if (sortWith.isNotEmpty()) showAdItem(sortWith.first())
                    disableReward()
                }
            }
        }
    }

    private inner class AdDisplayListener(private val activity: CoinWidgetActivity) : AdLoadCallback {

        /**
         * Loading is cleared before the ad renders into adContainer, and events from the shown ad
         * go to AdEventCallback.
         */
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            activity.hideLoading()
            adFlyweight.show(activity, binding.adContainer, AdEventCallback(activity))
        }

        override fun onAdFailed() {
            ToastUtil.showText(StringHelper.decode("", ""))
            activity.hideLoading()
        }

        private inner class AdEventCallback(private val activity: CoinWidgetActivity) : AdEventListener {
            override fun onAdShown() {}

            override fun onAdClicked() {}

            /**
             * Errors after the ad is shown only raise a toast; the loading state is not changed
             * here.
             */
            override fun onAdError(adError: ApiError) {
                ToastUtil.showText(StringHelper.decode("", ""))
            }

            /**
             * The event is validated first, then the UI is updated. The task is reported with
             * price as the reward and adActivityTime as validTime, and then the next ad is
             * requested.
             */
            override fun onAdReported(
                uuid: String,
                slotId: Int,
                platformId: Int,
                adId: String,
                price: Long,
                adActivityTime: Long,
                requestId: String,
            ) {
                AdValidator.validateParams(
                    event = "",
                    extras = "",
                    uuid = uuid,
                    slotId = "",
                    platformId = "",
                    adId = adId,
                    reward = "",
                    validTime = "",
                    adRequestTime = requestId,
                )
                activity.hideLoading()
                activity.showHint("")
                TaskRewardManager.reportTask(
                    taskId = "",
                    adEventData = ServerTaskParams(
                        uuid = uuid,
                        slotId = slotId,
                        platformId = platformId,
                        adId = adId,
                        reward = price,
                        validTime = adActivityTime,
                    ),
                )
                val walletPlaceholder = WalletPlaceholder()
                val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
                val name = WalletPlaceholder::class.java.name
                // The WalletPlaceholder class name is passed in two argument positions, together
                // with the shared EventHub view model.
                AdRequestHelper.requestAd("", "", name, eventBus, name, walletPlaceholder, 0L)
            }
        }
    }

    private inner class PromptDialogListener(
        private val empowerFragment: EmpowerFragment,
        private val coinWidget: CoinWidgetActivity,
    ) : EmpowerFragment.OnEmpowerClickListener {
        override fun onConfirm() {
            EventReporter.trackEvent("")
            WeChatLoginManager.startWxLogin(empowerFragment.requireActivity() as BaseActivity)
            empowerFragment.dismissAllowingStateLoss()
        }

        /**
         * Cancelling replaces the prompt with an AdDialogFragment created with argument 1, whose
         * options are handled by ConfirmDialogListener.
         */
        override fun cancel() {
            empowerFragment.dismissAllowingStateLoss()
            // Show ad dialog with login option
            AdDialogFragment().newInstance(1).apply {
                optionListener = ConfirmDialogListener(this, coinWidget)
            }.show(coinWidget.supportFragmentManager, "")
        }

        private inner class ConfirmDialogListener(
            private val dialog: AdDialogFragment,
            private val coinWidget: CoinWidgetActivity,
        ) : AdDialogFragment.OptionListener {
            /**
             * Declining clears the activity's loading state before the dialog closes.
             */
            override fun cancel() {
                coinWidget.setLoadingOf(false)
                dialog.dismissAllowingStateLoss()
            }

            override fun onOpt() {
                WeChatLoginManager.startWxLogin(dialog.requireActivity() as BaseActivity)
                dialog.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * onShow and onHide run identical steps and both set isListenTime to true; onSuccess and
     * onFailure do nothing.
     */
    private inner class ExitActionHandler(private val activity: CoinWidgetActivity) : StateListener {
        override fun onShow() {
            ToastUtil.showText(StringHelper.decode("", ""))
            SystemLauncher.startLaunch(activity, "")
            WalletManager.isListenTime = true
        }

        override fun onHide() {
            ToastUtil.showText(StringHelper.decode("", ""))
            SystemLauncher.startLaunch(activity, "")
            WalletManager.isListenTime = true
        }

        override fun onSuccess() {
        }

        override fun onFailure() {
        }
    }
}
