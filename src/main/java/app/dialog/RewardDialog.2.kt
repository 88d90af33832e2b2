package app.dialog

import android.animation.Animator
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ads3.AdLoader
import app.api.ApiError
import app.logger.Logger.AdLogger as AppLogger
import app.events.EventNames
import EllaVio.EventReporter
import ad.cache.AdCallbacks
import ad.cache.AdFlyweight
import ad.cache.validateParams
import app.event.AdStateChange
import app.event.EventTypes
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RewardDialog : BaseRewardDialog(), Animator.AnimatorListener {
    var windowFocus = false

    override fun setupDialog(trackId: EventTypes, taskName: String, reward: AdStateChange) {
        // Polls the ad container's window focus and reports every change.
        lifecycleScope.launch {
            while (true) {
                delay(333L)
                val currentWindowFocus = binding.adContainer.hasWindowFocus()
                AppLogger.log("currentWindowFocus：${currentWindowFocus}, windowFocus:${windowFocus}")
                if (windowFocus != currentWindowFocus) {
                    if (currentWindowFocus) {
                        onForegroundChanged(true)
                    } else {
                        onForegroundChanged(false)
                    }
                    windowFocus = currentWindowFocus
                }
            }
        }


        setupBaseDialog(trackId, taskName, reward)
    }

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        lifecycleScope.launch {
            delay(100L)
            observeBalance()
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    fun refreshBalance() {
        lifecycleScope.launch {
            delay(100L)
            observeBalance()
        }
    }

    fun showAd(taskCompletedMessage: AdStateChange) {
        lifecycleScope.launch {
            delay(100L)
            observeBalance()
        }

        val adLoader = when (getTrackingName()) {
            Strings.Track.INVITE -> AdLoader(adScene = Strings.AdScene.NATIVE, adPosition = Strings.AdPosition.INVITE_REWARD)
            Strings.Track.EVERYDAY -> AdLoader(adScene = Strings.AdScene.NATIVE, adPosition = Strings.AdPosition.DAILY_REWARD)
            Strings.Track.NEW_USER -> AdLoader(adScene = Strings.AdScene.NATIVE, adPosition = Strings.AdPosition.NEW_USER_REWARD)
            Strings.Track.VIDEO -> AdLoader(adScene = Strings.AdScene.NATIVE, adPosition = Strings.AdPosition.VIDEO_REWARD)
            Strings.Track.TASK -> AdLoader(adScene = Strings.AdScene.NATIVE, adPosition = Strings.AdPosition.TASK_REWARD)

            else -> null
        }

        adLoader?.load(listener = object : AdLoader.AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                lifecycleScope.launchWhenResumed {
                    val activity = activity ?: return@launchWhenResumed
                    adFlyweight.showIn(activity, binding.adContainer, object : AdCallbacks.AdEventListener {
                        override fun onAdShown() {
                        }

                        override fun onAdClicked() {
                        }

                        override fun onAdError(adError: ApiError) {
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
                            validateParams("", "", uuid, "", "", adId, "", "", requestId)
                            awardCoins(taskCompletedMessage.coins)
                        }
                    })
                }
            }

            override fun onAdFailed() {}
        })
    }

    fun showOverlapAd(adFlyweight: AdFlyweight) {
        val activity = activity ?: return
        adFlyweight.showIn(activity, binding.adContainer, object : AdCallbacks.AdEventListener {
            override fun onAdShown() {
            }

            override fun onAdClicked() {
                EventReporter.trackEvent(EventNames.eventName(getTrackingName(), "_overlap_ad_show"))
            }

            override fun onAdError(adError: ApiError) {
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
                validateParams("", "", uuid, "", "", adId, "", "", requestId)
                EventReporter.trackEvent(EventNames.eventName(getTrackingName(), "_overlap_ad_close"))
            }
        })
    }

    override fun onClickCancel(parent: View) {}

}
