/*
 * Shows a full-screen sheet that counts how many rewarded ads the user has watched against a
 * required number before a wallet item can be withdrawn. initViews reads the item from the
 * arguments, fills the view model's coin, ad-count and required-count flows, and wires the
 * buttons. The withdraw button either hands the item to the host or loads another ad through
 * AdListener. Two collectors redraw the counter and progress bar whenever either flow changes, and
 * each AdStateChange event re-reads the ad count from WalletManager. In this class the AdManager
 * plays sounds and is paused and destroyed with the dialog.
 */
package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.api.ApiError
import app.dialog.AdRequestHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.permission.ToastUtil
import app.base.HostedBindingAdapter
import com.app.mobile.ui.core.R
import databinding.RewardAdSheetBinding as RewardDialogBinding
import app.cluster.AppContextHolder
import app.event.AdStateChange
import kotlinx.coroutines.Dispatchers
import media.AdManager
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import EllaVio.EventReporter as EventTracker

class RewardAdDialog : HostedBindingAdapter<RewardDialogBinding>() {

    /**
     * Stays null until initViews parses the arguments, and it is what the host receives when
     * withdrawal is allowed.
     */
    var rewardItem: WalletItemData? = null
    private val viewModel by viewModels<CashOutViewModel>()
    /**
     * Lazy, so the first sound played builds it; onPause and onDestroy also access it, which
     * creates it if no sound has played yet.
     */
    private val adLoader by lazy {
        AdManager()
    }

    /**
     * Callback passed to AdSlotManager.loadAd by the withdraw button; a new instance is made for
     * each tap.
     */
    private inner class AdListener : AdLoadCallback {

        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            // If the fragment has no activity by the time the ad loads, the ad is dropped without
            // being shown or notifying the host.
            val activity = getActivity() ?: return
            notifyHostAffirm()
            adFlyweight.show(activity, binding.adContainer, AdShowCallback(activity))
        }

        private inner class AdShowCallback(private val activity: FragmentActivity) : AdEventListener {

            /**
             * Runs when the shown ad reports: it validates the identifiers, shows a hint and
             * reports the task with slot, platform, price and activity time. It then passes a
             * fresh WalletPlaceholder and the shared EventHub to AdRequestHelper.requestAd; the
             * dialog's counter only changes through the AdStateChange observer in initViews.
             */
            override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
                AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                showHint(StringHelper.decode("", ""))
                TaskRewardManager.reportTask(
                    StringHelper.decode("", ""),
                    ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime)
                )
                WalletPlaceholder().also { placeholder ->
                    AdRequestHelper.requestAd(
                        "", "",
                        WalletPlaceholder::class.java.name,
                        ScopedViewModels.getViewModel(EventHub::class.java),
                        WalletPlaceholder::class.java.name,
                        placeholder,
                        0L
                    )
                }
            }

            override fun onAdError(adError: ApiError) {
                notifyHostAffirm()
                ToastUtil.showText(StringHelper.decode("", ""))
            }

            override fun onAdClicked() {
                // A click preloads slot 1040, sized to the screen width and the ad_preload_height
                // dimension.
                AdSlotManager.getLazyInstance().loadAdSimple(
                    1040,
                    AppContextHolder.getScreenWidth(),
                    resources.getDimension(R.dimen.ad_preload_height).toInt()
                )
            }

            override fun onAdShown() {}
        }

        override fun onAdFailed() {
            notifyHostAffirm()
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }

    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun getDimAmount(): Float = 0.85f

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun initViews() {

        rewardItem = parseSection(arguments?.getString(StringHelper.decode("", "")))

        // If the item is missing, the coin flow falls back to 0.
        viewModel.coinFlow.value = rewardItem?.coin ?: 0
        viewModel.adCountFlow.value = WalletManager.instance.getAdCount()
        // number of ads needed before the item can be withdrawn
        viewModel.requiredCountFlow.value = 5

        SpannableString(getString(R.string.withdraw_tip)).apply {
            // Colours only the last two characters of withdraw_tip; for a 10-character text the
            // span covers indices 8 to 10.
            setSpan(
                ForegroundColorSpan(Color.parseColor(StringHelper.decode("", ""))),
                length - 2,
                length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            binding.titleText.text = this
        }

        binding.cancelButton.setOnClickListener { dismissAllowingStateLoss() }
        binding.withdrawButton.setOnClickListener {
            when {
                // enough ads watched: hand the item to the host, otherwise show another ad
                viewModel.adCountFlow.value >= viewModel.requiredCountFlow.value -> {
                    dismissAllowingStateLoss()
                    host?.onWalletItem(rewardItem)
                }

                else -> {
                    // Below the threshold the tap is recorded and the host notified before another
                    // ad is requested.
                    EventTracker.recordEvent(StringHelper.decode("", ""))
                    notifyHostNeutral()
                    AdSlotManager.getLazyInstance().loadAd(
                        2000,
                        callback = AdListener(),
                        scope = lifecycleScope,
                    )
                }
            }
        }

        // Each emitted ad count updates the label and bar; with 3 of 5 watched, (3 * 100f /
        // 5).toInt() gives 60. At or above the requirement it plays task_complete and relabels the
        // button, otherwise it plays a progress sound.
        lifecycleScope.launchWhenResumed {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.adCountFlow.collect {
                    binding.progressCount.text = it.toString()

                    // calc progress for progressBar
                    val progress = (it * 100f / viewModel.requiredCountFlow.value).toInt()
                    binding.progressBar.progress = progress

                    if (it >= viewModel.requiredCountFlow.value) {
                        adLoader.playSound(R.raw.task_complete, 0)
                        binding.withdrawButton.text = StringHelper.decode("", "")
                    } else {
                        // (1..2).random() yields 1 or 2 with equal chance, so both branches cover
                        // every outcome.
                        when ((1..2).random()) {
                            1 -> adLoader.playSound(R.raw.progress_ding, 0)
                            2 -> adLoader.playSound(R.raw.progress_pop, 0)
                        }
                    }
                }
            }
        }

        // Keeps the total label and bar correct when the required count changes, using the same
        // formula and the current ad count, so both collectors agree on the percentage.
        lifecycleScope.launchWhenResumed {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.requiredCountFlow.collect { total ->
                    binding.progressTotal.text = "/$total"
                    val progress = (viewModel.adCountFlow.value * 100f / total).toInt()
                    binding.progressBar.progress = progress
                }
            }
        }

        // While the dialog is at least STARTED, each AdStateChange re-reads the ad count on the
        // main thread, which also drives the collector above. It then toasts either the done
        // message or how many ads are left; for example, 5 required and 3 watched gives 2.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent<AdStateChange>(
            owner = this,
            name = AdStateChange::class.java.name,
            minState = Lifecycle.State.STARTED,
            dispatcher = Dispatchers.Main.immediate,
            false
        ) {
            viewModel.adCountFlow.value = WalletManager.instance.getAdCount()

            if (viewModel.adCountFlow.value >= viewModel.requiredCountFlow.value) {
                ToastUtil.showText(StringHelper.decode("", ""))
            } else {
                (viewModel.requiredCountFlow.value - viewModel.adCountFlow.value).let { left ->
                    ToastUtil.showText("$left\u4e2a\u4efb\u52a1\u5c31\u80fd\u63d0\u73b0\u4e86\u54e6\uff5e")
                }
            }
        }

    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        RewardDialogBinding.inflate(inflater, parent, false)

    override fun onDestroy() {
        super.onDestroy()
        // Releases the AdManager after the fragment's own teardown has run.
        adLoader.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the AdManager together with the dialog.
        adLoader.pause()
    }

    override fun onResume() {
        super.onResume()
        // Every resume calls notifyHostAffirm, the same call made after an ad loads or fails.
        notifyHostAffirm()
    }

}
