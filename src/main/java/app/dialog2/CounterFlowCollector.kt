/*
 * Receives numbers from a flow and shows them in the activity's counter text view. The first value
 * is written straight into an empty view. Later values animate from the number on screen to the
 * amount computed from the new value.
 */
package app.dialog2

import app.ad.track.Strings
import app.animation2.TextAnimations.NumberTextUpdateListener
import app.dialog.PriceCalculator as RewardCalculator
import app.task.TaskRewardManager
import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import kotlinx.coroutines.flow.FlowCollector

class CounterFlowCollector(
    private val activity: PinWidgetActivity
) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        updateCounter(value.toInt())
    }

    suspend fun updateCounter(i: Int) {
        // Empty text: show the value directly; otherwise animate from the shown value
        val counterText = activity.binding.counterText.text
        // Only the first value takes this path, and it divides by the local task rate; later
        // values go through RewardCalculator instead.
        if (counterText.length == 0) {
            activity.binding.counterText.text =
                (i / TaskRewardManager.localTaskManager.rate).toString()
            return
        }

        val counterTextView = activity.binding.counterText
        val textValue = counterTextView.text.toString()
        // One decoded substring is replaced in the shown text before parsing, so the text is
        // reduced to something toFloat can read.
        val valueStr = if (textValue.contains(Strings.decode("", ""))) {
            textValue.replace(Strings.decode("", ""), Strings.decode("", ""))
        } else {
            textValue
        }

        // Throws NumberFormatException if the remaining text is not a plain number, which ends
        // this emit with that exception.
        val startValue = valueStr.toFloat()
        val targetValue = RewardCalculator.calculate(TaskRewardManager, i)
        val animator = ValueAnimator.ofFloat(startValue, targetValue)
        // Each change runs for 400 milliseconds, and the accelerating interpolator makes it start
        // slowly and finish fast.
        animator.setDuration(400)

        val formatPattern = "%1\$01."
        val decodedPrefix = Strings.decode("", "")
        val finalFormat = app.text.StringFormat.format(formatPattern, decodedPrefix, "")

        animator.setInterpolator(AccelerateInterpolator())
        // The listener gets the same view and the built format, so each animated frame goes back
        // into the counter view.
        val updateListener = NumberTextUpdateListener(counterTextView, finalFormat)
        animator.addUpdateListener(updateListener)
        animator.start()
    }
}
