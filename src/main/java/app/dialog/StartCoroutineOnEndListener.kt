/*
 * Chains the reward reveal onto the end of another animation. On that end, a coroutine in the
 * dialog's lifecycle scope sets the coin text, shows the layer and runs a scale animation. The
 * scale animation's end collects the reward, shows the reward view and fades in six views. The
 * fade's end starts observing reward events. Each stage starts only from the previous animator's
 * end callback, so the order is fixed.
 */
package app.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import app.task.TaskRewardManager
import app.permission.setVisible
import kotlinx.coroutines.launch

// Once the preceding animation ends, shows the coin count, then plays the scale and fade animations
class StartCoroutineOnEndListener(private val dialog: RewardAdDialog): Animator.AnimatorListener {

    override fun onAnimationCancel(p0: Animator) { }
    override fun onAnimationRepeat(p0: Animator) { }
    override fun onAnimationStart(p0: Animator) { }
    override fun onAnimationEnd(p0: Animator) {
        // lifecycleScope ties this work to the dialog's lifecycle. The block never suspends, so it
        // runs straight through.
        dialog.lifecycleScope.launch {
            // The shown amount is coinNum divided by the task manager's rate, for example 500 with
            // a rate of 100 gives 5.
            dialog.binding.coinText.text = (dialog.coinNum / TaskRewardManager.localTaskManager.rate).toString()
            dialog.binding.layer.setVisible()
            // With three values and a linear interpolator, each leg takes 300 ms: 0.75 up to 1.1,
            // then back to 1.0 for an overshoot-and-settle.
            val scaleAnimator = ValueAnimator.ofFloat(0.75f, 1.1f, 1.0f)
            scaleAnimator.duration = 600L
            scaleAnimator.interpolator = LinearInterpolator()
            scaleAnimator.addUpdateListener {
                // The same value goes to both axes, so the layer scales uniformly.
                dialog.binding.layer.scaleX = scaleAnimator.animatedValue as Float
                dialog.binding.layer.scaleY = scaleAnimator.animatedValue as Float
            }
            scaleAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    // The reward is collected only after the scale finishes and before the fade
                    // begins.
                    dialog.collectReward()
                    dialog.binding.rewardView.setVisible()
                    // Alpha starts at 0.3, so the views begin partly visible and reach full
                    // opacity after 150 ms.
                    val fadeAnimator = ValueAnimator.ofFloat(0.3f, 1.0f)
                    fadeAnimator.duration = 150L
                    fadeAnimator.addUpdateListener {
                        dialog.binding.fadeView1.alpha = fadeAnimator.animatedValue as Float
                        dialog.binding.fadeView2.alpha = fadeAnimator.animatedValue as Float
                        dialog.binding.fadeView3.alpha = fadeAnimator.animatedValue as Float
                        dialog.binding.fadeView4.alpha = fadeAnimator.animatedValue as Float
                        dialog.binding.fadeView5.alpha = fadeAnimator.animatedValue as Float
                        dialog.binding.fadeView6.alpha = fadeAnimator.animatedValue as Float
                    }
                    fadeAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {}
                        override fun onAnimationCancel(animator: Animator) {}
                        override fun onAnimationRepeat(animator: Animator) {}
                        override fun onAnimationEnd(animator: Animator) {
                            // Reward events are observed only once the whole sequence has
                            // finished.
                            dialog.observeRewardEvents()
                        }
                    })
                    fadeAnimator.start()
                }

                override fun onAnimationRepeat(p0: Animator) { }
                override fun onAnimationStart(p0: Animator) { }
                override fun onAnimationCancel(p0: Animator) { }
            })
            scaleAnimator.start()
        }

    }
}
