package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.timer.Interval
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ad.track.Strings
import app.dialog.AdContract
import app.ads3.AdLoader
import app.animation.ViewAnimations
import app.api.AdErrors
import app.bus.Services
import app.databinding.RewardDialogViews
import app.dialog2.WalletManager
import app.event.TaskEvents
import app.log.AppLogger
import app.log.ErrorLogger
import app.brivelin.ToastHelper
import app.permission.AppContext2
import app.task.LoginState
import app.task.reward.AdEventData
import app.track.EventNames
import EllaVio.EventReporter
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class RewardAdDialog4 : BaseRewardDialog<RewardDialogViews>(), AdLoader.AdLoadCallback, AdContract.AdLoadListener {
    private val taskPosition by lazy { arguments?.getString(Strings.StringHelper.decode("", "")) ?: Strings.StringHelper.decode("", "") }
    private val isNovice by lazy { arguments?.getBoolean(Strings.StringHelper.decode("", "")) ?: false }
    private val countdown: Interval by lazy {
        Interval(4, 1, TimeUnit.SECONDS).also { it.subscribe(IntervalTextUpdater(this)).finish(IntervalFinishHandler(this)) }
    }
    private var firstResume = true
    private var started = false
    private var pendingCoins: Int? = null

    override fun getTrackingName() = Strings.StringHelper.decode(if (isNovice) "" else "", "")
    override fun getDimAmount() = 0.0f

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = RewardDialogViews.inflate(inflater, container, false)
    override fun getHeight() = WindowManager.LayoutParams.MATCH_PARENT
    override fun getWidth() = WindowManager.LayoutParams.MATCH_PARENT

    override fun initViews() {
        started = true
        dialog?.window?.setType(0x0000063)
        AdLoader.AdSlotManager.instance.loadAdSimple(2000)
        AdLoader.AdSlotManager.instance.loadAdSimple(1020)
        setBlocked(false)
        setCancelable(false)

        val rewardScale = ViewAnimations.createPressAnimator(binding.rewardImage)
        val hands = ViewAnimations.createHandWaveAnimator(binding.leftHand, binding.rightHand)
        ViewAnimations.createDialogEnterAnimator(binding.waveLayer).apply {
            addListener(AnimatorListenerHolder(rewardScale, hands))
            start()
        }

        lifecycleScope.launch {
            delay(3500)
            AppContext2.ViewUtils.setVisible(binding.closeButton)
        }

        AdLoader.AdSlotManager.instance.loadNativeAd(
            1041,
            resources.getDimension(R.dimen.native_ad_width).toInt(),
            0,
            object : AdLoader.AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdContract.AdFlyweight) {
                    activity?.let { adFlyweight.show(it, binding.adContainer, null) }
                }
                override fun onAdFailed() {}
            },
            lifecycleScope
        )

        binding.rewardImage.setOnClickListener { onRewardClick(it) }
        binding.closeButton.setOnClickListener { onCloseClick(it) }

        val task = WalletManager.instance
        val adCount = task.adCount
        val threshold = 5
        binding.progressBar.setProgress(adCount * 100 / threshold)
        binding.progressText.text = getString(R.string.reward_ad_progress, adCount, threshold)

        if (adCount >= threshold) {
            binding.hintText.text = Strings.StringHelper.decode("", "")
        } else {
            val remaining = (threshold - adCount).coerceAtLeast(0)
            val hintStr = getString(R.string.reward_ad_remaining, remaining)
            val hintSpannable = SpannableString(hintStr)

            val color1 = Color.parseColor(Strings.StringHelper.decode("", ""))
            hintSpannable.setSpan(
                SubscriptionLinkSpan(color1),
                2,
                hintStr.indexOf(Strings.StringHelper.decode("", "")),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val color2 = Color.parseColor(Strings.StringHelper.decode("", ""))
            hintSpannable.setSpan(
                ContactLinkSpan(color2),
                hintStr.indexOf(Strings.StringHelper.decode("", "")) + 3,
                hintStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            binding.hintText.text = hintSpannable
        }

        Services.ServiceLocator.instance.get(Services.EventBus::class.java).observeEvent(
            this,
            TaskEvents.AdLoadedEvent::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { _: TaskEvents.AdLoadedEvent ->
            lifecycleScope.launch { setFocused(false) }
        }

        Services.ServiceLocator.instance.get(Services.EventBus::class.java).observeEvent(
            this,
            TaskEvents.TaskRewardEvent::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { event: TaskEvents.TaskRewardEvent ->
            lifecycleScope.launch { setFocused(true) }
            if (event.taskPosition == taskPosition) {
                // A pending ad that is ready is shown first; otherwise the coins are shown right away
                if (pendingCoins != null && AdLoader.AdSlotManager.instance.isAdReady(pendingCoins!!, 0, 0)) {
                    AdLoader.AdSlotManager.instance.loadAd(
                        pendingCoins!!,
                        callback = RewardCoinsAdCallback(this, event),
                        scope = lifecycleScope
                    )
                } else {
                    showCoins(event.coinNum)
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                lifecycleScope.launch {
                    delay(1000)
                    if (activity?.hasWindowFocus() == true) {
                        setFocused(true)
                    }
                }
            }
        }
    }

    private fun onRewardClick(view: View) {
        view.isClickable = false
        notifyHostNeutral()
        EventReporter.instance.reportEvent(EventNames.name(getTrackingName(), "_click"))
        EventReporter.instance.reportEventQueued(EventNames.name(getTrackingName(), "_reward_ad_trigger"))
        AdLoader.AdSlotManager.instance.loadAd(2000, callback = this, scope = lifecycleScope)
    }

    private fun onCloseClick(view: View) {
        EventReporter.instance.reportEvent(EventNames.name(getTrackingName(), "_close"))
        AppContext2.ViewUtils.setGone(binding.closeButton)
        dismissAllowingStateLoss()
    }

    override fun onAdLoaded(adFlyweight: AdContract.AdFlyweight) {
        EventReporter.instance.reportEventLater(EventNames.name(getTrackingName(), "_reward_ad_load_success"))
        notifyHostAffirm()
        activity?.let { adFlyweight.show(it, binding.rootLayout, this) }
    }

    override fun onAdFailed() {
        val message = Strings.StringHelper.decode("", "")
        ErrorLogger.reportError(message)
        notifyHostAffirm()
    }

    override fun onAdRewarded(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) {
        AdContract.AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        EventReporter.instance.reportEventDelayed(EventNames.name(getTrackingName(), "_reward_ad_close"))
        showHint(Strings.StringHelper.decode("", ""))
        LoginState.TaskRewardManager.reportTask(
            taskPosition,
            AdEventData.ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime)
        )
    }

    override fun onAdLoadFailed(adError: AdErrors.ApiError) {
        ToastHelper.show("", "", AppContext2.ToastUtil.instance)
    }

    override fun onAdRewardShown() {
        EventReporter.instance.reportEventNow(EventNames.name(getTrackingName(), "_reward_ad_show"))
        AdLoader.AdSlotManager.instance.preloadNativeAd(
            1041,
            AppContext2.ContextHolder.context!!.resources.getDimension(R.dimen.native_ad_reload_width).toInt(),
            0
        )
    }

    override fun onAdRewardCompleted() {}

    fun showCoins(coinNum: Int) {
        lifecycleScope.launchWhenResumed {
            AppContext2.coinOps().showAdRewardCoins(
                coinNum = coinNum,
                successCoins = AppContext2.getAdType("")!!.rewardCount.toInt(),
                dialog = this@RewardAdDialog4
            )
        }
    }

    fun setFocused(focused: Boolean) {
        if (focused) {
            AppLogger.Logger.AdLogger.log(Strings.StringHelper.decode("", ""))
            countdown.resume()
        } else {
            AppLogger.Logger.AdLogger.log(Strings.StringHelper.decode("", ""))
            countdown.pause()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Services.ServiceLocator.instance.get(Services.EventBus::class.java)
            .postDelayed(NoviceState::class.java.getName(), NoviceState(isNovice), 0L)
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        }
    }

    companion object {
        fun newInstance(taskPosition: String, novice: Boolean = false) = RewardAdDialog4().apply {
            arguments = Bundle().apply {
                putString(Strings.StringHelper.decode("", ""), taskPosition)
                putBoolean(Strings.StringHelper.decode("", ""), novice)
            }
        }
    }
}
