/*
 * Reacts to the check-in reward ad's events for a RewardDialogFragment: an error shows a toast,
 * and a reported ad confirms to the host, moves the wallet's zero time a day ahead, posts a wallet
 * event, leaves the start button in its opened state and opens an AnimatedDialogFragment. Shown
 * and clicked events do nothing.
 */
package app.dialog2

import app.permission.MILLIS_PER_DAY
import ad.cache.AdEventListener
import ad.cache.validateParams
import app.api.ApiError
import app.dialog.AdRequestHelper
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.ad.track.StringHelper
import app.time.ServerTimeSync
import app.task.TaskRewardManager
import app.time.normalizeTime
import com.app.mobile.ui.core.R
import app.permission.ToastUtil

internal class CheckInAdListener(
    private val rewardFragment: RewardDialogFragment
) : AdEventListener {

    override fun onAdShown() {
        // Ad shown, no action needed
    }

    override fun onAdClicked() {
        // Ad clicked, no action needed
    }

    override fun onAdError(adError: ApiError) {
        // An error only toasts; unlike the load-failure path in CheckInAdShowCallback, it does not
        // notify the host.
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
        validateParams(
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

        rewardFragment.notifyHostAffirm()

        // Set wallet zero time to one day (in milliseconds) later
        val nextCycleTime = ServerTimeSync.lazyInstance.normalizeTime() + MILLIS_PER_DAY
        // The zero time becomes the normalized server time plus MILLIS_PER_DAY, so the next cycle
        // starts one day on.
        TaskRewardManager.zeroTime = nextCycleTime

        // Send wallet event
        val walletEvent = WalletPlaceholder()
        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        AdRequestHelper.requestAd(
            "",
            "",
            WalletPlaceholder::class.java.name,
            eventBus,
            WalletPlaceholder::class.java.name,
            walletEvent,
            0L
        )

        // Show opened start button
        rewardFragment.bindingOf().startButton.setImageResource(R.drawable.ic_start_opened)
        // Disabled so the check-in cannot be started again from this dialog once the reward is
        // granted.
        rewardFragment.bindingOf().startButton.isEnabled = false

        // Stop bounce animation
        rewardFragment.bounceAnimator.end()

        // Show the animated dialog
        val dialog = AnimatedDialogFragment()
        // The dismiss listener is handed the reward fragment as well as the dialog.
        dialog.dismissListener = LifecycleAdCallback(dialog, rewardFragment)
        dialog.show(
            rewardFragment.requireActivity().supportFragmentManager,
            StringHelper.decode("", "")
        )
    }
}
