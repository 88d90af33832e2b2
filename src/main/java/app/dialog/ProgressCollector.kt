/*
 * Whenever the ad list emits, takes the selected item and turns its count into a withdraw level,
 * shown as coin text and used as the progress bar's maximum. The status text shows a fixed message
 * once the converted wallet amount reaches that level, otherwise the remaining amount with a
 * coloured span.
 */
package app.dialog

import app.ad.track.StringHelper
import app.dialog2.AdItem
import app.dialog2.WalletManager
import app.task.TaskRewardManager
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.FlowCollector

class ProgressCollector(private val dialog: RewardAdDialog) : FlowCollector<List<AdItem>> {

    override suspend fun emit(value: List<AdItem>) {
        updateProgress(value)
    }

    private fun updateProgress(list: List<AdItem>) {
        // With no selected item nothing in the dialog changes.
        val find = list.firstOrNull { it.selected } ?: return
        // Integer division: count 500 at rate 100 gives level 5, and 550 also gives 5.
        val withdrawLevel = (find.count / TaskRewardManager.getLocalTaskManager().getRate().toInt())
        dialog.binding.coinText.text = "$withdrawLevel"
        val cents = PriceCalculator.calculate(
            TaskRewardManager,
            WalletManager.withdrawAmountFlow.value
        )
        if (cents >= (find.count / TaskRewardManager.getLocalTaskManager().getRate().toInt())) {
            dialog.binding.statusText.text = StringHelper.decode("", "")
        } else {
            val remainCents =
                "" + BigDecimal.valueOf(withdrawLevel.toDouble() - cents).setScale(2, RoundingMode.HALF_UP) + "" + withdrawLevel + ""
            val span = SpannableString(remainCents)
            val color = Color.parseColor(StringHelper.decode("", ""))
            span.setSpan(
                LinkClickSpan(color),
                2,
                span.indexOf(StringHelper.decode("", ""), startIndex = 0, ignoreCase = false),
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
            dialog.binding.statusText.text = span
        }
        dialog.binding.progressBar.progress = 0f
        dialog.binding.progressBar.maxProgress = withdrawLevel.toFloat()
    }

}
