/*
 * Collects numeric values from a flow and writes them into the fragment's coinCount text. The
 * first value is written straight away, scaled by the rate in the task config. Later values
 * animate from the number already shown to the new amount.
 */
package app.dialog2

import app.ad.track.Strings
import app.animation2.TextAnimations.NumberTextUpdateListener
import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import app.task.TaskRewardManager as LocalTaskManager
import app.dialog.PriceCalculator
import app.text.StringFormat
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows each collected coin value; when a value is already shown, animates from it to the new one.
 */
class CoinCountCollector<T>(private val rewardFragment: RewardFragment) : FlowCollector<T> {

    /**
     * Values must be Numbers; anything else makes the cast throw ClassCastException. Fractions are
     * cut off by toInt.
     */
    override suspend fun emit(value: T) {
        updateCoinCount((value as Number).toInt())
    }

    suspend fun updateCoinCount(toInt: Int) {
        val coinCountText = rewardFragment.binding.coinCount.text
        // Empty text means nothing has been shown yet, so there is no start value to animate from.
        if (coinCountText.isEmpty()) {
            rewardFragment.binding.coinCount.text =
                (toInt / LocalTaskManager.getConfig().getRate()).toString()
            return
        }
        val coinCount = rewardFragment.binding.coinCount
        val coinText = coinCount.text.toString()
        // The shown text may hold an extra marker, which is removed before parsing so that toFloat
        // can read it.
        val start = if (coinText.contains(Strings.decode("", ""))) {
            coinText.replace(Strings.decode("", ""), Strings.decode("", "")).toFloat()
        } else {
            coinText.toFloat()
        }
        // The target comes from PriceCalculator rather than from the rate division used for the
        // first value.
        val end = PriceCalculator.toAmount(LocalTaskManager, toInt)
        // Runs for 400 ms with acceleration, and NumberTextUpdateListener writes each frame's
        // value into coinCount using the built format.
        val animator = ValueAnimator.ofFloat(start, end).apply { duration = 400 }
        val format = StringFormat.format("%1$01.", Strings.decode("", ""), "")
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener(
            NumberTextUpdateListener(coinCount, format)
        )
        animator.start()
    }

}
