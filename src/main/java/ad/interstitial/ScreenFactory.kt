/*
 * Provides a spinner-dialog factory and the ad logic behind an overlay-ad dialog.
 * NoviceOverlayAdListener reports an ad's show, click and close. When the ad shows, it starts an
 * 8-second countdown, and it opens the dialog's ad dialog when the ad closes or the countdown
 * ends, in both cases only if the dialog is not closed. delayedTriggerTask waits 5 seconds, then
 * loads slot 1024 for non-premium users and displays it in the dialog's adContainer. Every event
 * name joins the dialog's tracking prefix with a fixed suffix.
 */
package ad.interstitial

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import androidx.lifecycle.lifecycleScope
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager as AdLoader
import EllaVio.EventReporter
import app.events.EventNames
import app.api.ApiError
import app.base.ActivityTracker
import app.dialog.PremiumChecker
import app.dialog2.WalletManager
import app.permission.CountdownTimer
import app.progress.SpinnerDialogFragment
import app.task.TaskRewardManager
import app.time.ServerTimeSync
import kotlinx.coroutines.delay
import app.permission.setGone

/**
 * Each invoke builds a new SpinnerDialogFragment, so code that holds the factory as a () ->
 * SpinnerDialogFragment gets a fresh dialog on every call.
 */
object ScreenFactory : () -> SpinnerDialogFragment {
    override fun invoke(): SpinnerDialogFragment {
        return SpinnerDialogFragment()
    }
}

class NoviceOverlayAdListener(private val dialog: OverlayAdDialog) : AdEventListener {
    override fun onAdClicked() {
        EventReporter.logEvent(EventNames.eventName(dialog.getTrackingPrefix(), "_novice_overlap_ad_click"))
    }

    /**
     * This report is treated as the ad's close: the close event is posted and the ad dialog is
     * shown unless the user has already closed the dialog. The countdown's onFinish takes the same
     * path under the same closed check.
     */
    override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        EventReporter.postEvent(EventNames.eventName(dialog.getTrackingPrefix(), "_novice_overlap_ad_close"))
        if (!dialog.closed) dialog.showAdDialog()
    }

    /**
     * A failed ad leaves the dialog unchanged: no event is sent and no countdown starts.
     */
    override fun onAdError(error: ApiError) {
    }

    override fun onAdShown() {
        EventReporter.logEvent(EventNames.eventName(dialog.getTrackingPrefix(), "_novice_overlap_ad_show"))
        // 8-second countdown; when it runs out the dialog is shown unless it was closed
        CountdownTimer.launchCountdown(8, dialog.lifecycleScope, { seconds ->
            if (seconds == 0) dialog.binding.countdownText.setGone()
            else dialog.binding.countdownText.text = "${seconds}s后自动领取"
        }, onFinish = { if (!dialog.closed) dialog.showAdDialog() })
    }
}

/**
 * The task is finished first; then the server-synced elapsed time is stored as the last withdraw
 * time.
 */
suspend fun startupTask() {
    TaskRewardManager.finishTask(false)
    WalletManager.setLastWithdrawTime(ServerTimeSync.elapsedMillis())
}

suspend fun OverlayAdDialog.delayedTriggerTask() {
    // This runs in the caller's coroutine. The 5000 ms delay suspends it, and cancelling that
    // coroutine here stops it before any ad is requested.
    delay(5000)
    // Premium users get no overlap ad and no trigger event.
    if (!PremiumChecker.isPremium()) {
        EventReporter.emitEvent(EventNames.eventName(getTrackingPrefix(), "_overlap_ad_trigger"))
        // Slot 1024 is requested, and the dialog's lifecycleScope is passed as the load's scope.
        AdLoader.getLazyInstance().loadAd(1024, callback = object : AdLoadCallback {
            override fun onAdFailed() {
            }

            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                EventReporter.dispatchEvent(EventNames.eventName(getTrackingPrefix(), "_overlap_ad_load_success"))
                // If there is no current activity, the loaded ad is dropped after the success
                // event and nothing is displayed.
                val activity = ActivityTracker.instance.currentActivity ?: return
                adFlyweight.display(activity, binding.adContainer, object : AdEventListener {
                    override fun onAdShown() {
                        EventReporter.logEvent(EventNames.eventName(getTrackingPrefix(), "_overlap_ad_show"))
                    }

                    override fun onAdClicked() {
                        EventReporter.logEvent(EventNames.eventName(getTrackingPrefix(), "_overlap_ad_click"))
                    }

                    override fun onAdError(error: ApiError) {}

                    override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
                        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                        EventReporter.postEvent(EventNames.eventName(getTrackingPrefix(), "_overlap_ad_close"))
                    }
                })
            }
        }, scope = lifecycleScope)
    }
}
