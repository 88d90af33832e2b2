/*
 * Collects balance values from a flow and writes them to the reward activity's balance text. While
 * the text is still empty, the value is divided by the local task rate and set directly. Later
 * values are converted by PriceCalculator and animated from the number currently shown, over 400
 * ms.
 */
package app.dialog2

import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import app.ad.track.Strings.StringHelper
import app.animation2.TextAnimations.NumberTextUpdateListener
import app.dialog.PriceCalculator
import app.task.TaskRewardManager
import app.util.StringFormat
import kotlinx.coroutines.flow.FlowCollector

class BalanceTextCollector(private val rewardActivity: RewardActivity) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        updateBalance(value)
    }

    suspend fun updateBalance(i: Int) {
        val text = rewardActivity.binding.balanceText.text
        val isEmpty = text.length == 0
        if (isEmpty) {
            // First value is shown directly, later changes are animated
            val balance = i / TaskRewardManager.localTaskManager.rate
            rewardActivity.binding.balanceText.text = balance.toString()
        } else {
            val textView: AppCompatTextView = rewardActivity.binding.balanceText
            // The shown text is parsed as the start value, so it must stay numeric between
            // emissions or toFloat throws.
            val startVal = textView.text.toString().toFloat()
            val endVal = PriceCalculator.calculate(TaskRewardManager, i)
            val numberTextUpdateListener = NumberTextUpdateListener(
                textView, StringFormat.format(
                    "%1$01.", StringHelper.decode(
                        "", ""
                    ), ""
                )
            )
            // For example, with 12.5 shown and an end value of 15.0, the text runs from 12.5 to
            // 15.0 and speeds up toward the end.
            val valueAnimator = ValueAnimator.ofFloat(startVal, endVal)
            valueAnimator.setDuration(400)
            valueAnimator.setInterpolator(AccelerateInterpolator())
            valueAnimator.addUpdateListener(numberTextUpdateListener)
            valueAnimator.start()
        }
    }
}
