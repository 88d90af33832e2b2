/*
 * Shows a full-screen dialog that cannot be cancelled. It fades in, pulses the reward button and
 * runs a four-second countdown that reveals the close button. A tap loads the slot-2000 reward ad,
 * with the host's loading shown until the ad loads or fails. When the ad closes, onAdReported
 * reports the task. A ServerTaskCompletedMessage for the same position then grants the coins,
 * first showing the pending-slot ad when one is cached. A 333 ms poll of window focus pauses the
 * countdown while another window, such as a shown ad, covers the dialog, and resumes it when focus
 * returns.
 */
package app.dialog

import app.ad.track.Strings
import app.ad.track.StringHelper
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator as AdLogger
import app.api.ApiError as AdError
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import EllaVio.EventReporter
import app.databinding.CountdownRewardDialogBinding as RewardDialogBinding
import app.logger.Logger.AdLogger as DebugLog
import events.AdLoadedEvent
import app.task.reward.ServerTaskCompletedMessage
import eventhub.ScopedViewModels
import eventhub.EventHub
import app.permission.AppContextHolder
import app.permission.ToastUtil
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import app.events.EventNames
import app.dialog2.WalletManager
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
import app.permission.setVisible
import app.permission.setGone
import app.dialog.PremiumChecker
import app.logger.Logger.AdLogger as AppLogger
import android.view.animation.LinearInterpolator
import app.ads3.AdLoader
import app.api.ApiError
import ad.cache.AdCallbacks
import ad.cache.validateParams
import app.event.AdStateChange
import app.event.EventTypes

/**
 * Dialog that offers a rewarded video ad for a task position and reports the reward
 * to [TaskRewardManager] once the ad is closed.
 */
class CountdownRewardDialog : BaseRewardDialog<RewardDialogBinding>(), AdLoadCallback,
    AdEventListener, Animator.AnimatorListener {

    /**
     * Read from the arguments newInstance writes; the same key supplies the fallback when there
     * are no arguments.
     */
    private val taskPosition: String by lazy {
        arguments?.getString(Strings.decoder("", "")) ?: Strings.decoder("", "")
    }
    /**
     * False when the dialog was built without arguments.
     */
    private val isNovice: Boolean by lazy {
        arguments?.getBoolean(Strings.decoder("", "")) ?: false
    }
    /**
     * The prefix of every event name recorded below, for example the prefix plus "_click"; the
     * choice depends on isNovice.
     */
    override fun getTrackingName(): String = StringHelper.decode(if (isNovice) "" else "", "")

    override fun getDimAmount() = 0.9f

    /**
     * -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT; the height below uses it too.
     */
    override fun getWidth() = -1

    override fun getHeight() = -1

    // Countdown: 4 s at 1 s granularity.
    private val countdownInterval: Interval by lazy {
        // Four one-second ticks; only the finish does anything, making the close button visible.
        // applyFocus pauses and resumes the interval, so the four seconds count only while the
        // dialog holds focus.
        Interval(4L, 1L, TimeUnit.SECONDS).apply {
            subscribe { }
                .finish { binding.closeButton.setVisible() }
        }
    }
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = RewardDialogBinding.inflate(inflater, container, false)

    override fun initViews() {
        isFirstShow = true
        dialog?.window?.setType(99)
        startObservingBalance()
        // The entrance waits until the dialog is resumed: a 300 ms fade from alpha 0.1 to 1, then
        // the button pulse and the countdown start together.
        lifecycleScope.launchWhenResumed {
            binding.fadeView.setVisible()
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
        // Asks ahead for slot 2000, the same slot onRewardClick loads.
        AdSlotManager.instance.preloadAd(2000)
        // Neither an outside tap nor back dismisses the dialog; the close button revealed by the
        // countdown leads to onCloseClick.
        setCanceledOnTouchOutside(false)
        isCancelable = false
        binding.rewardButton.setOnClickListener { onRewardClick(it) }
        binding.closeButton.setOnClickListener { onCloseClick(it) }
        // Any AdLoadedEvent on the hub hides the host's loading, whichever screen posted it.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this, AdLoadedEvent::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false,
        ) { _: AdLoadedEvent ->
            lifecycleScope.launch { hideCountdown() }
        }
        // Completions of other task positions also hide the loading but grant nothing here.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this, ServerTaskCompletedMessage::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false,
        ) { event: ServerTaskCompletedMessage ->
            lifecycleScope.launch { hideCountdown() }
            if (event.taskPosition == taskPosition) {
                // Show the pending ad first when one is cached; the coins are granted from its callback.
                if (pendingCoin != null && AdSlotManager.instance.hasCachedAd(pendingCoin!!, 0, 0)) {
                    // The cached ad is shown over rootLayout and the coins follow it; a failed
                    // load still grants the coins, so the reward does not depend on the ad.
                    AdSlotManager.instance.loadAd(pendingCoin!!, callback = object : AdLoadCallback {
                        override fun onAdLoaded(adFlyweight: AdFlyweight) {
                            activity?.let { adFlyweight.show(it, binding.rootLayout, null) }
                            updateCoins(event.taskReward)
                        }

                        override fun onAdFailed() {
                            updateCoins(event.taskReward)
                        }
                    }, scope = lifecycleScope)
                    // Returning here skips the direct updateCoins below, so the coins are granted
                    // once.
                    return@observeEvent
                }
                updateCoins(event.taskReward)
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
            }
        }
        // Polls the ad container's window focus and reports every change.
        lifecycleScope.launch {
            // Polls about three times a second; the loop ends when lifecycleScope is cancelled as
            // the dialog is destroyed.
            while (true) {
                delay(333L)
                val currentWindowFocus = binding.adContainer.hasWindowFocus()
                AppLogger.log("currentWindowFocus：${currentWindowFocus}, windowFocus:${windowFocus}")
                // Only a change acts: losing focus pauses the countdown and regaining it resumes
                // it.
                if (windowFocus != currentWindowFocus) {
                    if (currentWindowFocus) {
                        applyFocus(true)
                    } else {
                        applyFocus(false)
                    }
                    windowFocus = currentWindowFocus
                }
            }
        }
    }

    /**
     * The last focus seen by the polls; it starts false, so the first poll that finds focus
     * resumes the countdown.
     */
    var windowFocus = false

    // The loading shown while the reward ad loads is the host's
    private fun showCountdown() = notifyHostNeutral()

    private fun hideCountdown() = notifyHostAffirm()

    private fun buildPulseAnimator(view: View) = createScaleAnimator(view)

    /**
     * Runs in three stages: firstShow scales 0.75 → 1.1 → 1.0 over 600 ms, then seven views fade
     * from 0.3 to 1 over 150 ms, then 150 ms later the coin image starts pulsing and the countdown
     * starts.
     */
    private suspend fun startScaleAnimation() {
        binding.firstShow.setVisible()
        val scaleAnimator = ValueAnimator.ofFloat(0.75f, 1.1f, 1.0f)
        scaleAnimator.duration = 600 // 设置动画时长
        scaleAnimator.interpolator = LinearInterpolator()

        scaleAnimator.addUpdateListener {
            binding.firstShow.scaleX = scaleAnimator.animatedValue as Float
            binding.firstShow.scaleY = scaleAnimator.animatedValue as Float
        }

        scaleAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // 动画开始时不需要操作
            }

            override fun onAnimationEnd(animation: Animator) {
                // 第一个动画结束后，执行第二个动画（透明度变化）
                binding.countdownInterval.setVisible()
                val alphaAnimator = ValueAnimator.ofFloat(0.3f, 1f)
                alphaAnimator.duration = 150 // 动画播放时间
                alphaAnimator.addUpdateListener {
                    val animatedValue = it.animatedValue as Float
                    binding.novice.alpha = animatedValue
                    binding.titleView.alpha = animatedValue
                    binding.companion.alpha = animatedValue
                    binding.pendingCoin.alpha = animatedValue
                    binding.taskPosition.alpha = animatedValue
                    binding.buttonView.alpha = animatedValue
                    binding.closeView.alpha = animatedValue
                }
                alphaAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // 透明度动画开始时不需要操作
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        lifecycleScope.launch {
                            delay(150)
                            binding.resumedOnce.setVisible()
                            buildPulseAnimator(binding.coinImage).start()
                            countdownInterval.start()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // 动画取消时不需要操作
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // 动画重复时不需要操作
                    }
                })
                alphaAnimator.start()
            }

            override fun onAnimationCancel(animation: Animator) {
                // 动画取消时不需要操作
            }

            override fun onAnimationRepeat(animation: Animator) {
                // 动画重复时不需要操作
            }
        })

        scaleAnimator.start()
    }

    /**
     * Making the button unclickable stops a second tap from starting a second load while the first
     * is pending.
     */
    private fun onRewardClick(view: View) {
        view.isClickable = false
        showCountdown()
        EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_click"))
        EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_reward_ad_trigger"))
        // This dialog is the callback, so onAdLoaded or onAdFailed below ends the loading state.
        AdSlotManager.instance.loadAd(2000, callback = this, scope = lifecycleScope)
    }

    private fun onCloseClick(view: View) {
        EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_close"))
        // Hides the close button, then posts the novice flag for any listener before dismissing;
        // dismissAllowingStateLoss does not throw when the state is already saved.
        binding.closeButton.setGone()
        val event = NoviceState(isNovice)
        ScopedViewModels.getViewModel(EventHub::class.java)
            .post(NoviceState::class.java.name, event, 0L)
        dismissAllowingStateLoss()
    }

    override fun onAdClicked() {}

    /**
     * While the reward ad is showing, this requests banner slot 1041 at the banner width and, 5 s
     * later, the slot-1020 overlap ad.
     */
    override fun onAdShown() {
        EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_reward_ad_show"))
        AdSlotManager.instance.loadAdSimple(1041, AppContextHolder.appContext!!.resources.getDimension(R.dimen.ad_banner_width).toInt(), 0)
        lifecycleScope.launch {
            delay(timeMillis = 5000L)
            // Premium users never get the overlap ad.
            if (PremiumChecker.isPremium()) return@launch
            EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_overlap_ad_trigger"))
            AdSlotManager.instance.loadAd(1020, callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    // If the dialog has lost its activity within those 5 s, the ad is not shown.
                    adFlyweight.show(activity ?: return, binding.rootLayout, null)
                }

                override fun onAdFailed() {}
            }, scope = lifecycleScope)
        }
    }

    override fun onAdError(adError: AdError) {
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    /**
     * Passing this dialog as the show listener routes the ad's report back to onAdReported; slot
     * 1020 is requested here, before onAdShown asks for it.
     */
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        hideCountdown()
        EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_reward_ad_load_success")); activity?.let { adFlyweight.show(it, binding.rootLayout, this@CountdownRewardDialog) }
        AdSlotManager.instance.preloadAd(1020)
    }

    /**
     * A failed load shows a toast and hides the loading.
     */
    override fun onAdFailed() { ToastUtil.showText(StringHelper.decode("", "")); hideCountdown() }

    /**
     * Called when the reward ad closes: logs the ad ids, records the close, shows a hint and
     * reports the task with this ad's data. The completion arrives as the
     * ServerTaskCompletedMessage handled in initViews and is matched there by taskPosition.
     */
    override fun onAdReported(
        uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String,
    ) {
        AdLogger.log("", "", uuid, "", "", adId, "", "", requestId)
        EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_reward_ad_close"))
        showHint(Strings.decoder("", ""))
        TaskRewardManager.reportTask(
            taskPosition,
            ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime),
        )
    }

    /**
     * The scale swings between 1.0 and 1.1 and reverses every 500 ms without end. One animator
     * drives every view passed in, and the caller must start it.
     */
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

    /**
     * Keeps the countdown in step with window focus, as reported by the polls in initViews and
     * setupDialog.
     */
    private fun applyFocus(focused: Boolean) {
        if (focused) {
            DebugLog.d(Strings.decoder("", ""))
            countdownInterval.resume()
        } else {
            DebugLog.d(Strings.decoder("", ""))
            countdownInterval.pause()
        }
    }
    /**
     * Requests banner slot 1041 at the banner width, with height 0, and shows it in adContainer;
     * without an activity nothing is shown.
     */
    fun loadOverlayAd() { AdSlotManager.instance.loadAdWithSize(1041, resources.getDimension(R.dimen.ad_banner_width).toInt(), 0, object : AdLoadCallback { override fun onAdLoaded(adFlyweight: AdFlyweight) { adFlyweight.show(activity ?: return, binding.adContainer, null) }; override fun onAdFailed() {} }, lifecycleScope) }
    private fun updateCoins(coinNum: Int) {
        lifecycleScope.launchWhenResumed {
        }
    }

    /**
     * Each call adds a collector that runs until lifecycleScope is cancelled; observeBalance
     * routes back here.
     */
    private fun startObservingBalance() {
        lifecycleScope.launch {
            WalletManager.goldBalanceFlow.collect { }
        }
    }

    // ───────────────── Tracked-task setup, balance refresh, the scene's native ad, the overlap ad ─────────────────
    override fun setupDialog(trackId: EventTypes, taskName: String, reward: AdStateChange) {
        // Polls the ad container's window focus and reports every change.
        lifecycleScope.launch {
            while (true) {
                delay(333L)
                val currentWindowFocus = binding.adContainer.hasWindowFocus()
                AppLogger.log("currentWindowFocus：${currentWindowFocus}, windowFocus:${windowFocus}")
                if (windowFocus != currentWindowFocus) {
                    if (currentWindowFocus) {
                        onForegroundChanged(true)
                    } else {
                        onForegroundChanged(false)
                    }
                    windowFocus = currentWindowFocus
                }
            }
        }


        // The focus poll above is launched before the base setup runs.
        setupBaseDialog(trackId, taskName, reward)
    }

    override fun onAnimationStart(animation: Animator) {}

    /**
     * Fires when an animator that uses this dialog as its listener ends; the balance is observed
     * 100 ms later.
     */
    override fun onAnimationEnd(animation: Animator) {
        lifecycleScope.launch {
            delay(100L)
            observeBalance()
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    fun refreshBalance() {
        lifecycleScope.launch {
            delay(100L)
            observeBalance()
        }
    }

    fun showAd(taskCompletedMessage: AdStateChange) {
        lifecycleScope.launch {
            delay(100L)
            observeBalance()
        }

        // The native ad's position follows the tracking name; any other name gives null, and
        // nothing is loaded.
        val adLoader = when (getTrackingName()) {
            Strings.Track.INVITE -> AdLoader(adScene = Strings.AdScene.NATIVE, adPosition = Strings.AdPosition.INVITE_REWARD)
            Strings.Track.EVERYDAY -> AdLoader(adScene = Strings.AdScene.NATIVE, adPosition = Strings.AdPosition.DAILY_REWARD)
            Strings.Track.NEW_USER -> AdLoader(adScene = Strings.AdScene.NATIVE, adPosition = Strings.AdPosition.NEW_USER_REWARD)
            Strings.Track.VIDEO -> AdLoader(adScene = Strings.AdScene.NATIVE, adPosition = Strings.AdPosition.VIDEO_REWARD)
            Strings.Track.TASK -> AdLoader(adScene = Strings.AdScene.NATIVE, adPosition = Strings.AdPosition.TASK_REWARD)

            else -> null
        }

        adLoader?.load(listener = object : AdLoader.AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                // The ad is shown only once the dialog is resumed, and not at all without an
                // activity.
                lifecycleScope.launchWhenResumed {
                    val activity = activity ?: return@launchWhenResumed
                    adFlyweight.showIn(activity, binding.adContainer, object : AdCallbacks.AdEventListener {
                        override fun onAdShown() {
                        }

                        override fun onAdClicked() {
                        }

                        override fun onAdError(adError: ApiError) {
                        }

                        override fun onAdReported(
                            uuid: String,
                            slotId: Int,
                            platformId: Int,
                            adId: String,
                            price: Long,
                            adActivityTime: Long,
                            requestId: String
                        ) {
                            validateParams("", "", uuid, "", "", adId, "", "", requestId)
                            // The reported ad awards the coins of the message passed to showAd.
                            awardCoins(taskCompletedMessage.coins)
                        }
                    })
                }
            }

            override fun onAdFailed() {}
        })
    }

    fun showOverlapAd(adFlyweight: AdFlyweight) {
        // Without an activity the overlap ad is not shown.
        val activity = activity ?: return
        adFlyweight.showIn(activity, binding.adContainer, object : AdCallbacks.AdEventListener {
            override fun onAdShown() {
            }

            override fun onAdClicked() {
                EventReporter.trackEvent(EventNames.eventName(getTrackingName(), "_overlap_ad_show"))
            }

            override fun onAdError(adError: ApiError) {
            }

            override fun onAdReported(
                uuid: String,
                slotId: Int,
                platformId: Int,
                adId: String,
                price: Long,
                adActivityTime: Long,
                requestId: String
            ) {
                // The overlap ad's report is logged with its ids and recorded as its close.
                validateParams("", "", uuid, "", "", adId, "", "", requestId)
                EventReporter.trackEvent(EventNames.eventName(getTrackingName(), "_overlap_ad_close"))
            }
        })
    }

    override fun onClickCancel(parent: View) {}

    private fun observeBalance() = startObservingBalance()

    private fun onForegroundChanged(focused: Boolean) = applyFocus(focused)

    private fun awardCoins(coins: Int) = updateCoins(coins)

    private var isFirstShow = false
    /**
     * Starts null; the completion handler in initViews shows the cached ad first only when this
     * holds a slot id.
     */
    private var pendingCoin: Int? = null
    private var resumedOnce = true

    override fun onResume() {
        super.onResume()
        // The first onResume clears the flag.
        if (resumedOnce) {
            resumedOnce = false
        }
    }

    // ───────────────── Companion args ─────────────────
    companion object {
        fun create(taskPosition: String, novice: Boolean = false) = newInstance(taskPosition, novice)

        /**
         * The lazy taskPosition and isNovice read these two entries back with the same decoder
         * keys, so the keys here and there must stay the same; create is the same builder.
         */
        fun newInstance(taskPosition: String, novice: Boolean = false) = CountdownRewardDialog().apply {
            arguments = Bundle().apply { putString(Strings.decoder("", ""), taskPosition); putBoolean(Strings.decoder("", ""), novice) }
        }
    }
}
