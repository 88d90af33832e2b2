package app.dialog

import app.ad.track.Strings
import ad.cache.AdEventListener
import app.adsdk.AdFlyweight
import app.adsdk.AdLogger
import app.aderror.AdError
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import EllaVio.EventReporter
import app.databinding.RewardDialogBinding
import app.debug.DebugLog
import app.event.RewardUpdateEvent
import app.event.TaskRewardEvent
import app.eventbus.AppScopeViewModels
import app.eventbus.EventBusCore
import app.log.ErrorLogger
import app.permission.AppContextHolder
import app.permission.ToastUtil
import app.permission.ViewUtils
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import app.toast.ToastCompat
import app.util.Texts
import app.wallet.WalletRepository
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.timer.Interval
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import com.app.mobile.ui.core.R

/**
 * Dialog that offers a rewarded video ad for a task position and reports the reward
 * to [TaskRewardManager] once the ad is closed.
 */
class RewardAdDialog : BaseRewardDialog<RewardDialogBinding>(), AdLoadCallback,
    AdEventListener {

    private val taskPosition: String by lazy {
        arguments?.getString(Strings.decoder("", "")) ?: Strings.decoder("", "")
    }
    private val isNovice: Boolean by lazy {
        arguments?.getBoolean(Strings.decoder("", "")) ?: false
    }
    override val trackingName: String get() = Strings.decoder(if (isNovice) "" else "", "")

    override val dimAmount get() = 0.9f

    override val dialogWidth get() = -1

    override val dialogHeight get() = -1

    // Countdown: 4 s at 1 s granularity.
    private val countdownInterval: Interval by lazy {
        Interval(4L, 1L, TimeUnit.SECONDS).apply {
            subscribe { }
                .finish { ViewUtils.show(binding.closeButton) }
        }
    }
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = RewardDialogBinding.inflate(inflater, container, false)

    override fun initViews() {
        isFirstShow = true
        dialog?.window?.setType(99)
        startObservingBalance()
        lifecycleScope.launchWhenResumed {
            ViewUtils.show(binding.fadeView)
            val animator = ValueAnimator.ofFloat(0.1f, 1f)
            animator.duration = 300L
            animator.addUpdateListener { binding.fadeView.alpha = animator.animatedValue as Float }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    createScaleAnimator(binding.rewardButton).start()
                    countdownInterval.start()
                }
            })
            animator.start()
        }
        AdSlotManager.instance.preloadAd(2000)
        setOutsideCancelable(false)
        isCancelable = false
        binding.rewardButton.setOnClickListener { onRewardClick(it) }
        binding.closeButton.setOnClickListener { onCloseClick(it) }
        AppScopeViewModels.getViewModel(EventBusCore::class.java).observeEvent(
            this, RewardUpdateEvent::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false,
        ) { _: RewardUpdateEvent ->
            lifecycleScope.launch { hideCountdown() }
        }
        AppScopeViewModels.getViewModel(EventBusCore::class.java).observeEvent(
            this, TaskRewardEvent::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false,
        ) { event: TaskRewardEvent ->
            lifecycleScope.launch { hideCountdown() }
            if (event.taskPosition == taskPosition) {
                // Show the pending ad first when one is cached; the coins are granted from its callback.
                if (pendingCoin != null && AdSlotManager.instance.hasCachedAd(pendingCoin!!, 0, 0)) {
                    AdSlotManager.instance.loadAd(pendingCoin!!, callback = object : AdLoadCallback {
                        override fun onAdLoaded(adFlyweight: AdFlyweight) {
                            activity?.let { adFlyweight.show(it, binding.rootLayout, null) }
                            updateCoins(event.coinNum)
                        }

                        override fun onAdFailed() {
                            updateCoins(event.coinNum)
                        }
                    }, scope = lifecycleScope)
                    return@observeEvent
                }
                updateCoins(event.coinNum)
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
            }
        }
    }

    private fun onRewardClick(view: View) {
        view.isClickable = false
        showCountdown()
        EventReporter.reportClick(Texts.concat(trackingName, "_click"))
        EventReporter.reportTrigger(Texts.concat(trackingName, "_reward_ad_trigger"))
        AdSlotManager.instance.loadAd(2000, callback = this, scope = lifecycleScope)
    }

    private fun onCloseClick(view: View) {
        EventReporter.reportClick(Texts.concat(trackingName, "_close"))
        ViewUtils.hide(binding.closeButton)
        val event = RewardDialogClosedEvent(isNovice)
        AppScopeViewModels.getViewModel(EventBusCore::class.java)
            .postEvent(RewardDialogClosedEvent::class.java.name, event, 0L)
        dismissAllowingStateLoss()
    }

    override fun onAdClick() {}

    override fun showRewardAd() {
        EventReporter.reportEvent(Texts.concat(trackingName, "_reward_ad_show"))
        AdSlotManager.instance.loadAdSimple(1041, AppContextHolder.appContext!!.resources.getDimension(R.dimen.ad_banner_width).toInt(), 0)
        lifecycleScope.launch {
            delay(timeMillis = 5000L)
            if (BalanceRepository.isPremium()) return@launch
            EventReporter.reportTrigger(Texts.concat(trackingName, "_overlap_ad_trigger"))
            AdSlotManager.instance.loadAd(1020, callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    adFlyweight.show(activity ?: return, binding.rootLayout, null)
                }

                override fun onAdFailed() {}
            }, scope = lifecycleScope)
        }
    }

    override fun onAdShowFailed(adError: AdError) {
        ErrorLogger.log("", "", ToastUtil)
    }

    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        hideCountdown()
        EventReporter.reportLoadSuccess(Texts.concat(trackingName, "_reward_ad_load_success")); activity?.let { adFlyweight.show(it, binding.rootLayout, this@RewardAdDialog) }
        AdSlotManager.instance.preloadAd(1020)
    }

    override fun onAdFailed() { ToastCompat.show(Strings.decoder("", "")); hideCountdown() }

    override fun onRewardEarned(
        uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String,
    ) {
        AdLogger.log("", "", uuid, "", "", adId, "", "", requestId)
        EventReporter.reportClosed(Texts.concat(trackingName, "_reward_ad_close"))
        showHint(Strings.decoder("", ""))
        TaskRewardManager.reportTask(
            taskPosition,
            ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime),
        )
    }

    private fun createScaleAnimator(vararg buttonViews: View): Animator {
        val animator = ValueAnimator.ofFloat(1.0f, 1.1f)
        animator.addUpdateListener {
            val scale = it.animatedValue as Float
            for (view in buttonViews) {
                view.scaleX = scale
                view.scaleY = scale
            }
        }
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 500L
        return animator
    }

    private fun applyFocus(focused: Boolean) {
        if (focused) {
            DebugLog.d(Strings.decoder("", ""))
            countdownInterval.resume()
        } else {
            DebugLog.d(Strings.decoder("", ""))
            countdownInterval.pause()
        }
    }
    fun loadOverlayAd() { AdSlotManager.instance.loadAdWithSize(1041, resources.getDimension(R.dimen.ad_banner_width).toInt(), 0, object : AdLoadCallback { override fun onAdLoaded(adFlyweight: AdFlyweight) { adFlyweight.show(activity ?: return, binding.adContainer, null) }; override fun onAdFailed() {} }, lifecycleScope) }
    private fun updateCoins(coinNum: Int) {
        lifecycleScope.launchWhenResumed {
        }
    }

    private fun startObservingBalance() {
        lifecycleScope.launch {
            WalletRepository.getInstance().balanceFlow().collect { }
        }
    }

    private var isFirstShow = false
    private var pendingCoin: Int? = null
    private var resumedOnce = true

    override fun onResume() {
        super.onResume()
        if (resumedOnce) {
            resumedOnce = false
        }
    }

    // ───────────────── Companion args ─────────────────
    companion object {
        fun newInstance(taskPosition: String, novice: Boolean = false) = RewardAdDialog().apply {
            arguments = Bundle().apply { putString(Strings.decoder("", ""), taskPosition); putBoolean(Strings.decoder("", ""), novice) }
        }
    }
}
