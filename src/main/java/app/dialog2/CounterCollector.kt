/*
 * Shows integer values collected from a flow in the withdraw fragment's amount text. The first
 * value is written directly after being divided by the local task manager's rate. Each later value
 * is animated over 400 ms with an accelerating curve, starting from the number currently shown and
 * ending at the amount PriceCalculator derives from the new value.
 */
package app.dialog2

import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import app.ad.track.StringHelper
import app.animation2.TextAnimations.NumberTextUpdateListener
import app.dialog.PriceCalculator
import app.task.TaskRewardManager
import app.dialog2.StringFormat as FormatBuilder
import kotlinx.coroutines.flow.FlowCollector

internal class CounterCollector(
    private val fragment: WalletWithdrawFragment
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        animateValue(value)
    }

    private fun animateValue(value: Int) {
        val tv = fragment.binding.amountText
        // Only the emptiness of the text decides between the first and later emissions, so
        // anything that clears the text makes the next value appear at once.
        if (tv.text.isEmpty()) {
            // First time, no animation
            tv.text = (value / TaskRewardManager.localTaskManager.rate).toString()
        } else {
            // Later updates animate from the shown value
            val s = tv.text.toString().let { original ->
                if (original.contains(StringHelper.decode("", ""))) {
                    // The shown text is rewritten by a string replacement before parsing, because
                    // toFloat throws NumberFormatException on text it cannot read as a number.
                    original.replace(StringHelper.decode("", ""), StringHelper.decode("", ""))
                } else {
                    original
                }
            }
            val animator = ValueAnimator.ofFloat(
                s.toFloat(),
                PriceCalculator.calculate(
                    TaskRewardManager,
                    value
                )
            )
                .setDuration(
                    DURATION
                )
            val format = FormatBuilder.make(
                "%1\$01.",
                StringHelper.decode("", ""),
                ""
            )
            animator.interpolator = AccelerateInterpolator()
            animator.addUpdateListener(
                NumberTextUpdateListener(tv, format)
            )
            animator.start()
        }
    }

    companion object {
        /**
         * Length of each amount animation in milliseconds, as given to ValueAnimator.setDuration.
         */
        private const val DURATION = 400L
    }
}
