/*
 * Shows a full-screen withdrawal dialog that tracks how many ads have been watched toward a
 * target, with a banner ad and a one-hour progress countdown. Progress and target live in two
 * flows on CashOutViewModel; the collectors redraw the count text and bar, and AdStateChange
 * events refresh the count from WalletManager. startResetSchedule runs a countdown that restarts
 * itself each time it ends. The withdraw button either hands config to the host once progress
 * reaches the target, or loads a full-screen ad whose report triggers a task reward and a
 * follow-up ad request.
 */
package app.dialog2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.base.HostedBindingAdapter
import EllaVio.EventReporter
import app.api.ApiError
import app.dialog.AdRequestHelper
import app.cluster.AppContextHolder
import app.event.AdStateChange
import app.permission.CountdownTimer
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams as AdEventData
import app.dialog2.WithdrawSheetViews as RewardDialogViews
import app.time.ServerTimeSync
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.setVisible
import app.permission.setGone
import app.permission.ToastUtil

/**
 * The host is notified through notifyHostNeutral and notifyHostAffirm around ad playback, and
 * through onWalletItem when a withdrawal goes ahead.
 */
class WithdrawDialogFragment : HostedBindingAdapter<RewardDialogViews.Binding>() {

    override fun getTrackingName(): String = StringHelper.decode("", "")

    private val viewModel: CashOutViewModel by viewModels()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogViews.Binding {
        return RewardDialogViews.Binding.inflate(inflater, container, false)
    }

    override fun initViews() {
        // A missing argument or section leaves config null, so the coin flow starts at 0.
        config = parseSection(arguments?.getString(Strings.StringHelper.decode("", "")))
        viewModel.coinFlow.value = config?.coin ?: 0
        viewModel.progressFlow.value = WalletManager.adCount
        // The target is fixed at 5 here, and startResetSchedule also checks against 5 directly, so
        // the two must change together.
        viewModel.totalFlow.value = 5

        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.withdrawButton.setOnClickListener { onWithdrawClick(it) }

        lifecycleScope.launchWhenResumed {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.progressFlow.collect { progress ->
                    binding.progressCountText.text = progress.toString()
                    val total = viewModel.totalFlow.value
                    // The bar is a percentage of the target: for example, progress 3 of 5 gives 3
                    // * 100 / 5 = 60.
                    binding.progressBar.progress = (progress * 100f / total).toInt()
                    // Once the target is reached the hint is hidden and the completion text is
                    // shown; nothing here shows the hint again if progress later drops.
                    if (progress >= total) {
                        binding.completeText.text = Strings.StringHelper.decode("", "")
                        binding.progressHint.setGone()
                    }
                }
            }
        }

        // Recomputes the bar when the target changes, using the current progress, so the bar stays
        // right whichever flow changes last.
        lifecycleScope.launchWhenResumed {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.totalFlow.collect { total ->
                    binding.totalText.text = "/$total"
                    binding.progressBar.progress = (viewModel.progressFlow.value * 100f / total).toInt()
                }
            }
        }

        // The final false argument is passed through to observeEvent unchanged, and the block runs
        // on the main dispatcher while the dialog is at least STARTED.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent<AdStateChange>(
            this, AdStateChange::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false
        ) {
            // The event carries no count, so the value is read again from WalletManager, and a
            // toast shows either completion or how many ads are still needed.
            viewModel.progressFlow.value = WalletManager.adCount
            if (viewModel.progressFlow.value >= viewModel.totalFlow.value) {
                ToastUtil.showText(StringHelper.decode("", ""))
            } else {
                ToastUtil.showText("${viewModel.totalFlow.value - viewModel.progressFlow.value}个任务就能提现了哦～")
            }
        }

        startResetSchedule()
        binding.loadingView.setVisible()
        binding.loadingView.startAnimation()
        // The banner request waits two seconds behind the loading animation; since it runs in
        // lifecycleScope, it is dropped if the dialog closes first.
        lifecycleScope.launch {
            delay(2000)
            loadAd()
        }
    }

    // Progress is cleared one hour after the last recorded reset time
    private fun startResetSchedule() {
        lifecycleScope.launch {
            val withdrawTime = WalletManager.lastWithdrawTime
            // A stamp older than one hour is replaced with the current time, starting a fresh
            // window. For example, a stamp set 20 minutes ago is kept and leaves 2400 seconds on
            // the countdown.
            if (withdrawTime + 60 * 60 * 1000L < ServerTimeSync.elapsedMillis) {
                WalletManager.lastWithdrawTime = ServerTimeSync.elapsedMillis
            }
            // Seconds left in the window: (stamp + 3,600,000 − now) / 1000, truncated to a whole
            // second.
            val seconds = ((WalletManager.lastWithdrawTime + 60 * 60 * 1000L - ServerTimeSync.elapsedMillis) / 1000).toInt()
            CountdownTimer.launchCountdown(seconds, lifecycleScope, { remaining ->
                binding.resetHintText.text = "${ServerTimeSync.formatDuration(remaining)} 后进度清零"
            }) {
                // The one-second delay lets the clock pass the window end before the check below,
                // so the count is only changed after a full hour.
                lifecycleScope.launch {
                    delay(1000)
                    if (WalletManager.lastWithdrawTime + 60 * 60 * 1000 <= ServerTimeSync.elapsedMillis) {
                        // The count is only lowered while it is below the target, so a completed
                        // progress survives the reset; the window is re-stamped in either case.
                        if (WalletManager.adCount < 5) {
                            WalletManager.decrementAdCount()
                            binding.progressBar.progress = 0
                            binding.progressCountText.text = WalletManager.adCount.toString()
                            binding.totalText.text = "/5"
                        }
                        WalletManager.lastWithdrawTime = ServerTimeSync.elapsedMillis
                        // Starts the next one-hour window, so the countdown repeats for as long as
                        // the dialog's lifecycle scope lives.
                        startResetSchedule()
                    }
                }
            }
        }
    }

    /**
     * Requests a banner for slot 1040 sized from dimension resources, and the container stays
     * hidden unless the load succeeds.
     */
    fun loadAd() {
        AdLoader.AdSlotManager.lazyInstance.loadAd(
            1040,
            resources.getDimension(R.dimen.ad_banner_width).toInt(),
            resources.getDimension(R.dimen.ad_banner_height).toInt(),
            object : AdLoader.AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdCallbacks.AdFlyweight) {
                    binding.adContainer.setVisible()
                    // The slot size is changed only after a banner has loaded, to the separate
                    // ad_slot dimensions.
                    AdLoader.AdSlotManager.lazyInstance.setSlotSize(
                        resources.getDimension(R.dimen.ad_slot_width).toInt(),
                        resources.getDimension(R.dimen.ad_slot_height).toInt()
                    )
                    adFlyweight.show(requireActivity(), binding.adContainer, object : AdCallbacks.AdEventListener {
                        override fun onAdShown() {}
                        override fun onAdClicked() {}
                        override fun onAdError(adError: ApiError) {
                            binding.adContainer.setGone()
                        }

                        override fun onAdReported(
                            uuid: String, slotId: Int, platformId: Int, adId: String,
                            price: Long, adActivityTime: Long, requestId: String
                        ) {
                            // Once the banner reports its impression, its identifiers are passed
                            // on for validation and the container is hidden.
                            AdCallbacks.AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                            binding.adContainer.setGone()
                        }
                    })
                }

                override fun onAdFailed() {
                    binding.adContainer.setGone()
                }
            },
            lifecycleScope
        )
    }

    fun onCloseClick(view: View?) {
        dismissAllowingStateLoss()
    }

    /**
     * Holds the section parsed from the arguments in initViews, and is handed unchanged to the
     * host on withdrawal.
     */
    var config: WalletItemData? = null

    fun onWithdrawClick(view: View?) {
        // With progress complete the dialog closes and the host receives config; otherwise
        // watching a full-screen ad is offered as the way to earn progress.
        if (viewModel.progressFlow.value >= viewModel.totalFlow.value) {
            dismissAllowingStateLoss()
            host?.onWalletItem(config)
        } else {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            notifyHostNeutral()
            AdLoader.AdSlotManager.lazyInstance.loadFullScreenAd(
                2000,
                callback = object : AdLoader.AdLoadCallback {
                    override fun onAdLoaded(adFlyweight: AdCallbacks.AdFlyweight) {
                        // If the fragment has already detached, the loaded ad is dropped without
                        // being shown.
                        val activity = activity ?: return
                        notifyHostAffirm()
                        adFlyweight.show(activity, binding.contentLayout, object : AdCallbacks.AdEventListener {
                            override fun onAdShown() {}
                            override fun onAdClicked() {
                                AdLoader.AdSlotManager.lazyInstance.loadAdSimple(
                                    1040,
                                    AppContextHolder.getScreenWidth(),
                                    resources.getDimension(R.dimen.ad_top_height).toInt()
                                )
                            }

                            override fun onAdError(adError: ApiError) {
                                notifyHostAffirm()
                                ToastUtil.showText(StringHelper.decode("", ""))
                            }

                            override fun onAdReported(
                                uuid: String, slotId: Int, platformId: Int, adId: String,
                                price: Long, adActivityTime: Long, requestId: String
                            ) {
                                AdCallbacks.AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                                // A report from the full-screen ad shows a hint, reports the task
                                // with the ad's identifiers and price, and then requests a further
                                // ad through AdRequestHelper.
                                showHint(Strings.StringHelper.decode("", ""))
                                TaskRewardManager.reportTask(
                                    Strings.StringHelper.decode("", ""),
                                    AdEventData(uuid, slotId, platformId, adId, price, adActivityTime)
                                )
                                // The same class name is passed as both the class name and the
                                // videoStrings argument of requestAd.
                                val adRequestCallback = WalletPlaceholder()
                                val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
                                val className = WalletPlaceholder::class.java.name
                                val videoStrings = className
                                AdRequestHelper.requestAd("", "", className, eventBus, videoStrings, adRequestCallback, 0L)
                            }
                        })
                    }

                    override fun onAdFailed() {
                        // On a failed load the host is returned to its affirm state before the
                        // error toast is shown.
                        notifyHostAffirm()
                        ToastUtil.showText(StringHelper.decode("", ""))
                    }
                },
                scope = lifecycleScope
            )
        }
    }

    /**
     * Coming back from a full-screen ad resumes the dialog, so the host is put back in its affirm
     * state here as well.
     */
    override fun onResume() {
        super.onResume()
        notifyHostAffirm()
    }

    override fun getDimAmount(): Float {
        return 0.85f
    }

    override fun getHeight(): Int {
        // Returning −1 for both height and width gives the base adapter the match-parent size
        // value, so the dialog fills the screen.
        return -1
    }

    override fun getWidth(): Int {
        return -1
    }
}
