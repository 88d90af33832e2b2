/*
 * Runs the reward reveal once the entry animation ends: shows the badge, plays a scale bounce,
 * writes the reward amount, and then, once the fragment is resumed, starts the icon pulse, the
 * progress view, the close button and a countdown. Every step goes through the fragment's binding
 * and lifecycle scope, so the coroutine work stops when that scope ends.
 */
package ad.interstitial

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import app.base.AppConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.CountdownTimer
import app.permission.setVisible

class RewardAnimationEndListener(val fragment: RewardDialogFragment, val noviceReward: Int) :
    Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        fragment.lifecycleScope.launch {
            // Short pause before the badge appears; delay suspends, so it is dropped if the scope
            // is cancelled first.
            delay(180)

            fragment.binding.rewardBadge.apply {
                setVisible()
            }

            // Keyframes 0.75, 1.1, 1 over 450 ms give an overshoot and then a settle; the update
            // listener is handed this animator.
            ValueAnimator.ofFloat(0.75f, 1.1f, 1f).apply {
                duration = 450
                interpolator = LinearInterpolator()
                addUpdateListener(ScaleAnimatorListener(fragment, this))
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {}
                    // Amount is noviceReward divided by rewardStep: with a step of 100, 300 takes
                    // the integer branch and shows "3", while 250 takes the float branch and shows
                    // "2.5".
                    override fun onAnimationEnd(animation: Animator) {

                        // Whole hundreds are shown without a fractional part
                        fragment.binding.amountText.text = if (noviceReward % 100 == 0) {
                            (noviceReward / AppConfig.getUploadLimits().rewardStep).toString()
                        } else {
                            (noviceReward.toFloat() / AppConfig.getUploadLimits().rewardStep).toString()
                        }

                        // launchWhenResumed holds this block while the fragment is not resumed, so
                        // the pulse, progress view and close button start only when it is visible.
                        fragment.lifecycleScope.launchWhenResumed {

                            delay(1000)

                            fragment.pulseAnimator = fragment.createScaleAnimator(
                                fragment.binding.rewardIcon
                            ).also { it.start() }

                            fragment.binding.progressView.apply {
                                setVisible()
                                play()
                            }

                            fragment.binding.closeButton.setVisible()

                            // Uses the plain lifecycleScope, so the countdown keeps running even
                            // if the fragment pauses after this point.
                            CountdownTimer.launchCountdown(6,
                                fragment.lifecycleScope,
                                CountdownTextUpdater(fragment),
                                onFinish = ClickIfClickableAction(fragment))
                        }

                    }

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}

                })
            }.start()
        }
    }

}
