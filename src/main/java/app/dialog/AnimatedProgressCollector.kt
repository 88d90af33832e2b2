/*
 * Each time the ad list flow emits, animates the dialog's progress bar from zero to the wallet's
 * withdrawable amount as converted by PriceCalculator. When the one-second animation ends,
 * AnimationStateListener reveals the hint view.
 */
package app.dialog

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import app.dialog2.AdItem
import app.dialog2.WalletManager
import app.task.TaskRewardManager
import kotlinx.coroutines.flow.FlowCollector

class AnimatedProgressCollector(private val dialog: RewardAdDialog) : FlowCollector<List<AdItem>> {

    override suspend fun emit(value: List<AdItem>) {
        startProgressAnimation(value)
    }

    private fun startProgressAnimation(list: List<AdItem>) {
        val myMoney = WalletManager.withdrawAmountFlow.value
        val cents = PriceCalculator.calculate(TaskRewardManager, myMoney)
        // Resetting to 0 first makes every emission restart the bar from empty.
        dialog.binding.progressBar.progress = 0f
        // The target is truncated to a whole number, so 3.7 animates to 3.
        val animator = ValueAnimator.ofInt(0, cents.toInt())
        animator.duration = 1000
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { applyAnimatedProgress(it) }
        animator.addListener(AnimationStateListener(dialog))
        animator.start()
    }

    private fun applyAnimatedProgress(it: ValueAnimator) {
        val animatedValue = it.animatedValue as Int
        dialog.binding.progressBar.progress = animatedValue.toFloat()
    }
}
