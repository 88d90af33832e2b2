/*
 * A non-cancelable reward dialog that requests an ad as soon as its views are set up, shows it,
 * and reports the shown ad against its task id through TaskRewardManager. The task id comes from
 * the arguments written by newInstance. It also listens on EventHub for AdStateChange events whose
 * type matches that id and turns each one into a coin grant. A grant opens a coin task dialog,
 * notifies the host and closes this dialog. Ad load failures and errors also close the dialog
 * after notifying the host.
 */
package app.dialog

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AdDialogHelper
import app.api.ApiError
import app.databinding.CoinTaskDialogBinding as RewardDialogBinding
import app.logger.Logger.AdLogger as ErrorLogger
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.task.RewardListener
import app.task.TaskRewardManager
import app.event.AdStateChange
import app.task.reward.ServerTaskParams
import com.app.mobile.ui.core.createCoinTaskDialog
import kotlinx.coroutines.Dispatchers
import app.permission.ToastUtil

/**
 * The dialog is its own ad load callback, ad event listener and reward listener, so the whole ad
 * flow runs through the overrides below.
 */
class RewardAdDialog3 : BaseRewardDialog<RewardDialogBinding>(), AdLoadCallback,
    AdEventListener, RewardListener {

    /**
     * Holds the default until initViews runs; it is used to filter AdStateChange events and to tag
     * the task report.
     */
    private var taskId: String = StringHelper.decode("", "")

    /**
     * These pass no dimming and a 1 by 1 size to the base dialog, and tracking is switched off.
     */
    override fun getDimAmount() = 0f
    override fun getWidth() = 1
    override fun getHeight() = 1
    override fun getTrackingName() = StringHelper.decode("", "")
    override fun isTrackingEnabled() = false

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        RewardDialogBinding.inflate(inflater, container, false)

    override fun initViews() {
        taskId = arguments?.getString(StringHelper.decode("", ""))
            ?: StringHelper.decode("", "")

        // With both off, the user cannot back out or tap outside while the ad or reward flow is
        // running, so the dialog closes through the dismiss calls below.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        notifyHostNeutral()
        // This asks for an ad of size 2000 with this dialog as the callback, so the flow continues
        // in onAdLoaded or onAdFailed.
        AdSlotManager.getInstance()
            .loadAd(2000, callback = this, lifecycleScope = lifecycleScope)
        // When this dialog's task completes, grant its coins; a cached ad is shown first when one is available.
        ScopedViewModels.getViewModel(EventHub::class.java)
            .observeEvent(
                this,
                AdStateChange::class.java.name,
                Lifecycle.State.STARTED,
                Dispatchers.Main.immediate,
                false
            )
            { event: AdStateChange ->
                if (event.type != taskId) return@observeEvent
                // The extra ad is tried only when rewardCoins holds a size and the slot manager
                // reports an ad for it. Otherwise the coins are granted straight away at the
                // bottom.
                rewardCoins?.let { size ->
                    if (AdSlotManager.getInstance().hasAdForSize(size, 0, 0)) {
                        AdSlotManager.getInstance()
                            .loadAd(originalAdSizeDp = size,
                                callback = object : AdLoadCallback {
                                    override fun onAdLoaded(adFlyweight: AdFlyweight) {
                                        // Showing waits until the dialog is resumed, because show
                                        // needs the activity and binding.root.
                                        lifecycleScope.launchWhenResumed {
                                            adFlyweight.show(requireActivity(), binding.root,
                                                object : AdEventListener {
                                                    override fun onAdShown() = Unit
                                                    override fun onAdClicked() = Unit
                                                    override fun onAdError(adError: ApiError) = Unit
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
                                                            "", "", uuid,
                                                            "", "", adId, "",
                                                            "", requestId
                                                        )

                                                        grantCoins(event.coins)
                                                    }
                                                }
                                            )
                                        }
                                    }

                                    // Coins for this event are granted only from onAdReported
                                    // above. If this load fails, nothing happens and the event
                                    // grants no coins.
                                    override fun onAdFailed() = Unit
                                },
                                lifecycleScope = lifecycleScope
                            )
                        // This skips the direct grant below so the coins wait for the ad.
                        return@observeEvent
                    }
                }
                grantCoins(event.coins)
            }
    }

    /**
     * The host is notified first, then the ad is shown with this dialog as its listener, so its
     * report arrives in onAdReported.
     */
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        notifyHostAffirm()
        adFlyweight.show(requireActivity(), binding.root, this)
    }

    /**
     * When no ad is available, the host still gets affirm and the dialog closes with no report and
     * no reward.
     */
    override fun onAdFailed() {
        notifyHostAffirm()
        dismissAllowingStateLoss()
    }

    override fun onAdShown() {

    }

    override fun onAdClicked() {

    }

    override fun onAdError(adError: ApiError) {
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onError(code: Int, message: String) {
        ErrorLogger.logError(StringHelper.decode("", ""))
        // The host is told to cancel rather than affirm before the dialog closes.
        notifyHostCancel()
        dismissAllowingStateLoss()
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
        // The report sends the ad's uuid, slot, platform, id, price and activity time. requestId
        // is not part of ServerTaskParams here.
        showHint(StringHelper.decode("", ""))
        TaskRewardManager.reportTask(
            taskId,
            ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime)
        )
    }

    /**
     * The AdStateChange observer reads this as the ad size to try. While it is null, events grant
     * coins directly.
     */
    private var rewardCoins: Int? = null

    override fun onReward(rewardCoinNumber: Long) {
        // Long.toInt keeps the low 32 bits, so a count above Int.MAX_VALUE wraps around instead of
        // being clamped.
        grantCoins(rewardCoinNumber.toInt())
    }

    private fun grantCoins(coinNum: Int) {
        // The block is deferred until the dialog is resumed so requireActivity and the fragment
        // manager can be used. If the lifecycle is destroyed first, the block is cancelled and
        // nothing is granted.
        lifecycleScope.launchWhenResumed {
            val coinDialog = createCoinTaskDialog(coinNum)
            coinDialog.setOnRewardListener(rewardListener)
            coinDialog.setOnDismissListener(dismissListener)
            // The listener is cleared after it is handed to the coin dialog, so this dialog no
            // longer holds it.
            dismissListener = null
            val supportFragmentManager = requireActivity().supportFragmentManager
            AdDialogHelper.showDialog(
                "", "", supportFragmentManager, "",
                "", coinDialog, supportFragmentManager
            )
            // The host gets affirm and then cancel before this dialog closes. The coin dialog
            // stays in the activity's fragment manager.
            notifyHostAffirm()
            notifyHostCancel()
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * This puts the task position into the arguments that initViews reads back into taskId.
         */
        fun newInstance(taskPosition: String) = RewardAdDialog3().apply {
            arguments = Bundle().apply {
                putString(StringHelper.decode("", ""), taskPosition)
            }
        }
    }

}
