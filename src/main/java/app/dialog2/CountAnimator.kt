/*
 * Feeds each count emitted by a flow into the dialog's count text. The first value is written
 * directly. Later values animate from the number on screen to a computed target.
 */
package app.dialog2

import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import app.animation2.TextAnimations.NumberTextUpdateListener
import app.dialog.PriceCalculator
import app.dialog2.StringFormat
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import kotlinx.coroutines.flow.FlowCollector

internal class CountAnimator(
    private val fragment: RewardDialogFragment
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        animateCount(value)
    }

    private fun animateCount(count: Int) {
        val countText = fragment.bindingOf().countText

        // An empty view means nothing has been shown yet, so the count divided by the task
        // manager's rate is set without animation.
        if (countText.text.isEmpty()) {
            countText.text = (count / TaskRewardManager.localTaskManager.getRate()).toString()
        } else {
            val current = countText.text.toString()
            // A decoded substring is removed before parsing, because toFloat throws if anything
            // non-numeric remains in the text.
            val old = if (current.contains(StringHelper.decode("", ""))) {
                current.replace(StringHelper.decode("", ""), StringHelper.decode("", ""))
            } else {
                current
            }
            // The animation runs for 400 ms and speeds up. It goes from the shown value to the
            // PriceCalculator result, and NumberTextUpdateListener writes each frame into the view
            // using the built format.
            ValueAnimator.ofFloat(old.toFloat(), PriceCalculator.calculate(TaskRewardManager, count)).apply {
                duration = 400L
                val format = StringFormat.build("%1\$01.", StringHelper.decode("", ""), "")
                interpolator = AccelerateInterpolator()
                addUpdateListener(NumberTextUpdateListener(countText, format))
                start()
            }
        }
    }
}
