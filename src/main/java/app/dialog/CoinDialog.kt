/*
 * Shows a coin reward dialog. It displays how far the wallet's withdraw amount is from the
 * selected withdraw option, runs a countdown that presses the skip button by itself, and loads an
 * overlap ad into its container. Balance emissions flow through CoinFlowCollector into the count,
 * price text and progress bar. The skip button, pressed by the user or by the countdown, hands off
 * to a coin task dialog and then closes this one. All helpers reach the views through the dialog's
 * shared binding.
 */
package app.dialog

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import androidx.core.timer.Interval
import androidx.fragment.app.DialogFragment
import app.ad.track.StringHelper
import app.ads3.AdSlotManager as AdLoadManager
import app.ads4.AdDialogHelper
import app.animation2.ColorClickableSpan
import app.base.ActivityTracker as Repository
import app.dialog2.AdItem
import app.dialog2.WalletManager
import ad.cache.AdFlyweight
import EllaVio.EventReporter
import app.events.EventNames
import app.task.TaskRewardManager
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createCoinTaskDialog
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.FlowCollector
import app.permission.setInvisible
import ad.cache.AdEventListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.api.ApiError
import app.base.DismissListener
import app.dialog2.BalanceRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class CoinDialog : BaseRewardDialog<CoinDialogContentBinding>() {

    // The coins of the task this dialog offers (its argument)
    private val coinNum: Int by lazy { arguments?.getInt(StringHelper.decode("", "")) ?: 0 }

    // The task dialog's dismissal goes on to the listener this dialog had
    private val adController: DismissListener by lazy {
        // The listener is read only on first access, so it must be taken before showAdFlow clears
        // dismissListener.
        val host = dismissListener
        object : DismissListener {
            override fun onDismiss(activity: FragmentActivity) {
                host?.onDismiss(activity)
            }
        }
    }

    /**
     * Used as the prefix of every event name logged here.
     */
    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        CoinDialogContentBinding.inflate(inflater, container, false)

    // Withdraw progress of the chosen option, a countdown that claims by itself, the overlap ad below
    override fun initViews() {
        // The user cannot back out; leaving goes only through the skip path.
        isCancelable = false
        // Collection is tied to lifecycleScope, so the views update on each emission while the
        // dialog lives.
        lifecycleScope.launch { BalanceRepository.flow.collect(CoinFlowCollector(this@CoinDialog)) }
        // Clickability is turned off first so the countdown's finish cannot run showAdFlow a
        // second time.
        binding.skipButton.setOnClickListener { it.isClickable = false; showAdFlow(coinNum) }
        // Each tick shows the seconds left; at the finish the skip button is clicked if still
        // clickable.
        Interval(5, 1, TimeUnit.SECONDS).subscribe(CountdownTickLambda(this)).finish(CountdownFinishLambda(this)).start()
        AdLoadManager.getLazyInstance().loadAd(1020, AdLoadCallback(this), lifecycleScope)
    }

    private class OverlayAdCallback(private val dialog: CoinDialog) : AdEventListener {
        override fun onAdShown() {
            EventReporter.logEvent(EventNames.eventName(dialog.getTrackingName(), "_overlap_ad_show"))
        }

        override fun onAdClicked() {}

        override fun onAdError(adError: ApiError) {}

        /**
         * A reported ad is logged as the overlap ad closing.
         */
        override fun onAdReported(
            uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String,
        ) {
            EventReporter.logEvent(EventNames.eventName(dialog.getTrackingName(), "_overlap_ad_close"))
        }
    }

    companion object {
        fun newInstance(coinNum: Int) = CoinDialog().apply {
            arguments = Bundle().apply { putInt(StringHelper.decode("", ""), coinNum) }
        }
    }

    private fun showAdFlow(coinNum: Int) {
        val coinTaskDialog = createCoinTaskDialog(coinNum)
        coinTaskDialog.setOnRewardListener(rewardListener)
        // This first read of adController captures the current dismissListener. Clearing it on the
        // next line before this read would leave the task dialog forwarding dismissal to null.
        coinTaskDialog.setOnDismissListener(adController)
        dismissListener = null
        // Without an activity the task dialog is not shown, but the host is still notified and
        // this dialog still closes.
        activity?.let {
            val manager = it.supportFragmentManager
            AdDialogHelper.showAd("", "", manager, "", "", coinTaskDialog, manager)
        }
        notifyHostAffirm()
        notifyHostCancel()
        // Dismissing with state loss allowed avoids an exception if the state is already saved.
        dismissAllowingStateLoss()
    }

    private class AdLoadCallback(private val dialog: CoinDialog) : app.ads3.AdLoadCallback {
        override fun onAdLoaded(flyweight: AdFlyweight) {
            // Both outcomes start another load with the same number and no callback.
            AdLoadManager.getLazyInstance().loadAd(1020)
            EventReporter.logEvent(
                EventNames.eventName(dialog.getTrackingName(), "_overlap_ad_load_success")
            )
            // The ad is shown only if an activity is current; otherwise the loaded ad goes unused.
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
            // With no selected option the emission is ignored and the views keep their old values.
            val selected = value.find { it.selected } ?: return
            val rewardCoin = selected.coins
            // Integer division: 10000 coins at rate 1000 give count 10.
            val count = rewardCoin / TaskRewardManager.getLocalTaskManager().getRate().toInt()
            dialog.binding.countText.text = "$count"
            val price = PriceCalculator.calculate(
                TaskRewardManager,
                WalletManager.withdrawAmountFlow.value.toFloat()
            )
            // Once the withdraw price reaches count, a fixed text replaces the remaining amount.
            if (price >= count) {
                dialog.binding.priceText.text = StringHelper.decode("", "")
            } else {
                // The shortfall is rounded half up to two decimals: count 10, price 7.456 gives
                // 2.54.
                val text =
                    "" + BigDecimal.valueOf(count - price.toDouble())
                        .setScale(2, RoundingMode.HALF_UP) + "" + count + ""
                val span = SpannableString(text)
                // Coloring starts at character 2 and runs up to the first occurrence of the
                // decoded marker.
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
            // Progress truncates the price: 7.456 shows as 7 of 10.
            dialog.binding.progressBar.progress = price.toInt()
        }

        private class ColorClickSpan(linkColor: Int) : ColorClickableSpan(
            linkColor
        ) {
            /**
             * Clicks do nothing, so the span only adds color.
             */
            override fun onClick(widget: View) {}
        }
    }

    private class CountdownTickLambda(private val dialog: CoinDialog) :
        (Interval, Long) -> Unit {
        override fun invoke(interval: Interval, tick: Long) {
            // Shows interval.end minus interval.count, e.g. end 5 and count 2 show 3.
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

// The coins of a withdraw option
private val AdItem.coins: Int get() = amount
