/*
 * Loads and shows a reward ad in the fragment's layout, then chains an overlay ad after the reward
 * ad reports, unless the user is premium. RewardLoadCallback receives the loaded ad and shows it
 * with RewardAdEventCallback. When that listener's report arrives, it validates the report and
 * loads the same slot again with OverlayLoadCallback, whose listener stores the reported ad data
 * in FirstTaskManager.cachedConfig. Reward load failures and reward ad errors dismiss the dialog,
 * show a toast and make triggerView clickable again. Each stage tracks an analytics event built
 * from the user type and a suffix.
 */
package ad.interstitial

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.app.Activity
import androidx.lifecycle.lifecycleScope
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.api.ApiError
import app.base.ActivityTracker
import app.dialog.PremiumChecker
import app.events.EventNames.eventName as buildEventName
import EllaVio.EventReporter as EventTracker
import app.task.reward.ServerTaskParams as AdEventData
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.getUserType
import kotlinx.coroutines.launch
import app.permission.ToastUtil
import app.ad.track.StringHelper

/**
 * The fragment passed here supplies the lifecycle scope, dialog and binding to every nested
 * callback. The slot is reused for the preload and for the overlay load.
 */
internal class RewardLoadCallback(
    private val slot: Int,
    private val fragment: RewardDialogFragment,
) : AdLoadCallback {

    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        EventTracker.trackEvent(buildEventName(getUserType(), "_reward_ad_load_success"))
        AdSlotManager.getLazyInstance().preloadAd(slot)
        // The ad is shown from a coroutine in the fragment's lifecycleScope. If no current
        // activity is tracked, nothing is shown and the dialog stays open.
        fragment.lifecycleScope.launch {
            ActivityTracker.instance.currentActivity?.let { activity ->
                adFlyweight.showAd(
                    activity,
                    fragment.bindingOf().layout,
                    RewardAdEventCallback(fragment, activity, slot),
                )
            }
        }
    }

    /**
     * Keeps the activity from show time because onAdClicked later reads a dimension from its
     * resources.
     */
    internal class RewardAdEventCallback(
        private val fragment: RewardDialogFragment,
        private val activity: Activity,
        private val slot: Int,
    ) : AdEventListener {

        override fun onAdShown() {
            EventTracker.trackEvent(buildEventName(getUserType(), "_reward_ad_click"))
        }

        override fun onAdClicked() {
            // dismissAllowingStateLoss does not throw if the fragment's state was already saved.
            fragment.dialogOf().dismissAllowingStateLoss()
            fragment.markVisible()
            EventTracker.trackEvent(buildEventName(getUserType(), "_reward_ad_show"))
            fragment.lifecycleScope.launch {
                // The preload height comes from a resource dimension, truncated to whole pixels by
                // toInt.
                val height = activity.resources.getDimension(R.dimen.preload_ad_height).toInt()
                AdSlotManager.getLazyInstance().preloadAd(1040, height)
            }
        }

        override fun onAdError(adError: ApiError) {
            fragment.dialogOf().dismissAllowingStateLoss()
            ToastUtil.showText(StringHelper.decode("", ""))
            fragment.bindingOf().triggerView.isClickable = true
        }

        override fun onAdReported(
            uuid: String,
            slotId: Int,
            platformId: Int,
            adId: String,
            price: Long,
            adActivityTime: Long,
            requestId: String,
        ) {
            // Only uuid, adId and requestId from the report go to validation. The close event is
            // tracked before the premium check, so premium users still record it.
            AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
            EventTracker.trackEvent(buildEventName(getUserType(), "_reward_ad_close"))

            if (PremiumChecker.isPremium()) {
                return
            }

            // Non-premium users get an overlap ad once the reward ad is closed
            EventTracker.trackEvent(buildEventName(getUserType(), "_overlap_ad_trigger"))
            // The overlay reuses the reward slot rather than a separate one. The load is tied to
            // the fragment's lifecycleScope.
            AdSlotManager.getLazyInstance().loadAd(
                slot,
                callback = OverlayLoadCallback(fragment),
                scope = fragment.lifecycleScope,
            )
        }

        internal class OverlayLoadCallback(
            private val fragment: RewardDialogFragment,
        ) : AdLoadCallback {

            /**
             * Unlike RewardLoadCallback, this shows the ad directly, without launching a
             * coroutine.
             */
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                AdSlotManager.getLazyInstance().preloadAd(1020)
                EventTracker.trackEvent(buildEventName(getUserType(), "_overlap_ad_load_success"))
                ActivityTracker.instance.currentActivity?.let { activity ->
                    adFlyweight.showAd(activity, fragment.bindingOf().layout, OverlayAdEventCallback())
                }
            }

            /**
             * Overlay load failures leave the dialog and triggerView untouched.
             */
            override fun onAdFailed() = Unit

            internal class OverlayAdEventCallback : AdEventListener {

                override fun onAdShown() {
                    EventTracker.trackEvent(buildEventName(getUserType(), "_overlap_ad_click"))
                }

                override fun onAdClicked() {
                    EventTracker.trackEvent(buildEventName(getUserType(), "_overlap_ad_show"))
                }

                override fun onAdError(adError: ApiError) = Unit

                override fun onAdReported(
                    uuid: String,
                    slotId: Int,
                    platformId: Int,
                    adId: String,
                    price: Long,
                    adActivityTime: Long,
                    requestId: String,
                ) {
                    AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                    EventTracker.trackEvent(buildEventName(getUserType(), "_overlap_ad_close"))

                    // Replaces any earlier cachedConfig. requestId is used only for validation and
                    // is not stored.
                    FirstTaskManager.cachedConfig =
                        AdEventData(uuid, slotId, platformId, adId, price, adActivityTime)
                }
            }
        }
    }

    /**
     * Takes the same recovery steps as onAdError.
     */
    override fun onAdFailed() {
        fragment.dialogOf().dismissAllowingStateLoss()
        ToastUtil.showText(StringHelper.decode("", ""))
        fragment.bindingOf().triggerView.isClickable = true
    }
}
