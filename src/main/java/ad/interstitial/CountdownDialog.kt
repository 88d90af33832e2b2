package ad.interstitial

import app.ads3.AdLoadCallback
import android.animation.Animator
import android.animation.ObjectAnimator
import app.ad.track.Strings.StringHelper
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.api.AdErrors.ApiError
import app.base.ActivityHolder
import app.base.BaseDialogFragment
import app.permission.AppContext2
import EllaVio.EventReporter
import app.task.LoginState.TaskRewardManager
import app.task.TaskType
import com.app.mobile.ui.core.DialogHelperKt
import kotlinx.coroutines.delay

class CountdownDialog {

    object SplashViewProvider : Function0<BaseDialogFragment<*>> {
        override fun invoke(): BaseDialogFragment<*> {
            return DialogHelperKt.createStatusDialog()
        }
    }

    // Swaps the close button for the content views, then plays the open and bottom animations in steps.
    private suspend fun revealAnimationSequence(
        openPullAnim: ObjectAnimator,
        openAlphaAnim: ObjectAnimator,
        bottomAlphaAnim: ObjectAnimator
    ) {
        delay(100L)
        AppContext2.setGone(binding.closeButton)
        AppContext2.setVisible(binding.titleText)
        AppContext2.setVisible(binding.subtitleText)
        AppContext2.setVisible(binding.bottomPanel)
        AppContext2.setVisible(binding.bottomView)
        delay(50L)
        openPullAnim.start()
        openAlphaAnim.start()
        delay(50L)
        bottomAlphaAnim.start()
    }

    private suspend fun delayedAdShow() {
        delay(200L)
        binding.countdownView.startCountdown()
    }

    private suspend fun finishRewardTask() {
        TaskRewardManager.finishTask(TaskType.COUNTDOWN, true)
    }

    // Starts both animators once the observed animation ends.
    class ChainAnimatorListenerA(
        private val firstAnimator: ObjectAnimator,
        private val secondAnimator: ObjectAnimator
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(anim: Animator) {}
        override fun onAnimationEnd(anim: Animator) {
            firstAnimator.start()
            secondAnimator.start()
        }
        override fun onAnimationRepeat(anim: Animator) {}
        override fun onAnimationStart(anim: Animator) {}
    }

    // Starts both animators once the observed animation ends.
    class ChainAnimatorListenerB(
        private val firstAnimator: ObjectAnimator,
        private val secondAnimator: ObjectAnimator
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(anim: Animator) {}
        override fun onAnimationEnd(anim: Animator) {
            firstAnimator.start()
            secondAnimator.start()
        }
        override fun onAnimationRepeat(anim: Animator) {}
        override fun onAnimationStart(anim: Animator) {}
    }

    // Starts both animators once the observed animation ends.
    class ChainAnimatorListenerC(
        private val firstAnimator: ObjectAnimator,
        private val secondAnimator: ObjectAnimator
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(anim: Animator) {}
        override fun onAnimationEnd(anim: Animator) {
            firstAnimator.start()
            secondAnimator.start()
        }
        override fun onAnimationRepeat(anim: Animator) {}
        override fun onAnimationStart(anim: Animator) {}
    }

    // Shows a loaded ad in the dialog's ad container on the current activity.
    class AdFlyweightShowListener(
        private val dialog: CountdownDialog
    ) : AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            EventReporter.instance.reportEvent(StringHelper.decode("", ""))
            ActivityHolder.ActivityTracker.instanceLazy.currentActivity?.let { activity ->
                adFlyweight.show(activity, dialog.binding.adContainer, object : AdEventListener {
                    override fun onAdShown() {}
                    override fun onAdClicked() {
                        EventReporter.instance.trackEvent(StringHelper.decode("", ""))
                    }
                    override fun onAdError(adError: ApiError) {}
                    override fun onAdReported(
                        uuid: String, slotId: Int, platformId: Int,
                        adId: String, price: Long, adActivityTime: Long, requestId: String
                    ) {
                        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                        EventReporter.instance.emitEvent(StringHelper.decode("", ""))
                    }
                })
            }
        }
        override fun onAdFailed() {}
    }
}
