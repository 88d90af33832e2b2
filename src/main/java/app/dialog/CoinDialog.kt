package app.dialog

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import androidx.core.timer.Interval
import androidx.fragment.app.DialogFragment
import app.ad.track.StringHelper
import app.ads3.AdLoadManager
import app.ads4.AdDialogHelper
import app.animation2.ColorClickableSpan
import app.base.Repository
import app.dialog2.AdItem
import app.dialog2.WalletManager
import app.flyweight.AdFlyweight
import EllaVio.EventReporter
import app.events.EventNames
import app.task.TaskRewardManager
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createCoinTaskDialog
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.FlowCollector
import app.permission.setInvisible

class CoinDialog : DialogFragment() {

    private lateinit var binding: CoinDialogContentBinding

    private fun showAdFlow(coinNum: Int) {
        val coinTaskDialog = createCoinTaskDialog(coinNum)
        coinTaskDialog.setOnRewardListener(rewardListener)
        coinTaskDialog.setOnDismissListener(adController)
        dismissListener = null
        activity?.let {
            val manager = it.supportFragmentManager
            AdDialogHelper.showAd("", "", manager, "", "", coinTaskDialog, manager)
        }
        notifyHostAffirm()
        notifyHostCancel()
        dismissAllowingStateLoss()
    }

    private class AdLoadCallback(private val dialog: CoinDialog) : app.ads3.AdLoadCallback {
        override fun onAdLoaded(flyweight: AdFlyweight) {
            AdLoadManager.getLazyInstance().loadAd(1020)
            EventReporter.logEvent(
                EventNames.eventName(dialog.getTrackingName(), "_overlap_ad_load_success")
            )
            Repository.tracker.currentActivity?.let {
                flyweight.show(it, dialog.binding.adContainer, OverlayAdCallback(dialog))
            }
        }

        override fun onAdFailed() {
            AdLoadManager.getLazyInstance().loadAd(1020)
        }
    }

    private class CoinFlowCollector(private val dialog: CoinDialog) : FlowCollector<List<AdItem>> {
        override suspend fun emit(value: List<AdItem>) {
            val selected = value.find { it.selected } ?: return
            val rewardCoin = selected.coins
            val count = rewardCoin / TaskRewardManager.getLocalTaskManager().getRate().toInt()
            dialog.binding.countText.text = "$count"
            val price = PriceCalculator.calculate(
                TaskRewardManager,
                WalletManager.withdrawAmountFlow.value.toFloat()
            )
            if (price >= count) {
                dialog.binding.priceText.text = StringHelper.decode("", "")
            } else {
                val text =
                    "" + BigDecimal.valueOf(count - price.toDouble())
                        .setScale(2, RoundingMode.HALF_UP) + "" + count + ""
                val span = SpannableString(text)
                val start = 2
                val end = span.indexOf(StringHelper.decode("", ""))
                span.setSpan(
                    ColorClickSpan(Color.parseColor(StringHelper.decode("", ""))),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                dialog.binding.priceText.text = span
            }
            dialog.binding.progressBar.max = count
            dialog.binding.progressBar.progress = price.toInt()
        }

        private class ColorClickSpan(linkColor: Int) : ColorClickableSpan(
            linkColor
        ) {
            override fun onClick(widget: View) {}
        }
    }

    private class CountdownTickLambda(private val dialog: CoinDialog) :
        (Interval, Long) -> Unit {
        override fun invoke(interval: Interval, tick: Long) {
            dialog.binding.countdownText.text =
                dialog.getString(R.string.BBqq813qq7q, "${interval.end - interval.count}")
        }
    }

    private class CountdownFinishLambda(private val dialog: CoinDialog) :
        (Interval, Long) -> Unit {
        override fun invoke(interval: Interval, tick: Long) {
            dialog.binding.countdownText.setInvisible()
            val view = dialog.binding.skipButton
            if (view.isClickable) {
                view.performClick()
            }
        }
    }
}
