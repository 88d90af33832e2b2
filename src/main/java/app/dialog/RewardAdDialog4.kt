/*
 * Shows a full-screen reward dialog that asks the user to watch a rewarded ad, tracks progress
 * toward an ad count of five, and pays coins once the server confirms the task. initViews starts
 * the entry animations, requests several ad slots and registers EventHub observers. A click on the
 * reward image loads slot 2000 and shows the ad with this dialog as its listener. When the ad
 * reports, the task goes to TaskRewardManager. The matching ServerTaskCompletedMessage then leads
 * to showCoins, either directly or after one more ad. The countdown pauses and resumes through
 * setFocused as window focus and ad events change.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorSet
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
import app.ad.track.StringHelper
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.event.AdStateChange
import app.animation.ViewAnimations
import app.api.ApiError
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.databinding.TaskRewardDialogBinding as RewardDialogViews
import app.dialog2.WalletManager
import app.task.reward.ServerTaskCompletedMessage
import events.AdLoadedEvent
import app.logger.Logger as AppLogger
import app.logger.Logger.AdLogger as ErrorLogger
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import app.events.EventNames
import EllaVio.EventReporter
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import app.permission.setVisible
import app.permission.setGone
import app.permission.ToastUtil
import app.permission.AppContextHolder
import app.animation2.ColorClickableSpan

/**
 * The dialog is both the load callback and the event listener for the slot-2000 ad that the reward
 * image requests.
 */
class RewardAdDialog4 : BaseRewardDialog<RewardDialogViews>(), AdLoadCallback, AdEventListener {
    /**
     * Reads the position and novice flag stored by newInstance. The position falls back to a
     * decoded default when no arguments are set, and the flag falls back to false.
     */
    private val taskPosition by lazy { arguments?.getString(Strings.StringHelper.decode("", "")) ?: Strings.StringHelper.decode("", "") }
    private val isNovice by lazy { arguments?.getBoolean(Strings.StringHelper.decode("", "")) ?: false }
    /**
     * Created on the first call to setFocused. Both handlers receive the dialog itself, and
     * setFocused later pauses or resumes this same instance.
     */
    private val countdown: Interval by lazy {
        Interval(4, 1, TimeUnit.SECONDS).also { it.subscribe(IntervalTextUpdater(this)).finish(IntervalFinishHandler(this)) }
    }
    private var firstResume = true
    /**
     * Set in initViews. pendingCoins holds a slot id that is checked with hasAdForSize when a task
     * completes; while it is null the coins are shown without an extra ad.
     */
    private var started = false
    private var pendingCoins: Int? = null

    /**
     * Picks one of two decoded keys by the novice flag. Every EventReporter name in this dialog is
     * built from this value plus a suffix such as "_click".
     */
    override fun getTrackingName() = Strings.StringHelper.decode(if (isNovice) "" else "", "")
    override fun getDimAmount() = 0.0f

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = RewardDialogViews.inflate(inflater, container, false)
    override fun getHeight() = WindowManager.LayoutParams.MATCH_PARENT
    override fun getWidth() = WindowManager.LayoutParams.MATCH_PARENT

    /**
     * Slots 2000 and 1020 are requested up front, so slot 2000 can already be loaded when
     * onRewardClick asks for it. The dialog cannot be cancelled by a back press or an outside
     * touch, so the close button, shown after 3.5 s, is the only way out here.
     */
    override fun initViews() {
        started = true
        dialog?.window?.setType(0x0000063)
        AdSlotManager.instance.loadAdSimple(2000)
        AdSlotManager.instance.loadAdSimple(1020)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val rewardScale = ViewAnimations.createPressAnimator(binding.rewardImage)
        val hands = ViewAnimations.createHandWaveAnimator(binding.leftHand, binding.rightHand)
        // When the enter animation on the wave layer ends, ChainedAnimatorListener starts the
        // press and hand-wave animators, so the two run only after the entry.
        ViewAnimations.createDialogEnterAnimator(binding.waveLayer).apply {
            addListener(AnimatorListenerHolder(rewardScale, hands))
            start()
        }

        lifecycleScope.launch {
            delay(3500)
            binding.closeButton.setVisible()
        }

        // Slot 1041 is a native ad sized to native_ad_width and shown in adContainer. A failed
        // load leaves the container as it is.
        AdSlotManager.instance.loadAd(
            1041,
            resources.getDimension(R.dimen.native_ad_width).toInt(),
            0,
            object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    activity?.let { adFlyweight.show(it, binding.adContainer, null) }
                }
                override fun onAdFailed() {}
            },
            lifecycleScope
        )

        binding.rewardImage.setOnClickListener { onRewardClick(it) }
        binding.closeButton.setOnClickListener { onCloseClick(it) }

        // Integer division gives the percentage. For example, adCount 3 gives 3*100/5 = 60,
        // adCount 1 gives 20, and adCount 7 gives 140, which is not capped before it goes to the
        // progress bar.
        val task = WalletManager.instance
        val adCount = task.adCount
        val threshold = 5
        binding.progressBar.setProgress(adCount * 100 / threshold)
        binding.progressText.text = getString(R.string.reward_ad_progress, adCount, threshold)

        // At five or more ads a fixed decoded hint is shown. Below that, the hint names the ads
        // still needed, for example 5 - 3 = 2.
        if (adCount >= threshold) {
            binding.hintText.text = Strings.StringHelper.decode("", "")
        } else {
            val remaining = (threshold - adCount).coerceAtLeast(0)
            val hintStr = getString(R.string.reward_ad_remaining, remaining)
            val hintSpannable = SpannableString(hintStr)

            val color1 = Color.parseColor(Strings.StringHelper.decode("", ""))
            // The first colored span runs from index 2 up to the first decoded marker. The second
            // runs from 3 past the other marker to the end of the text.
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

        // A newly loaded ad pauses the countdown. The launch makes setFocused run in a coroutine
        // on lifecycleScope rather than inside the observer callback.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            AdLoadedEvent::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { _: AdLoadedEvent ->
            lifecycleScope.launch { setFocused(false) }
        }

        // Every completion message resumes the countdown, but coins are paid only when the
        // message's taskPosition equals this dialog's position.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            ServerTaskCompletedMessage::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { event: ServerTaskCompletedMessage ->
            lifecycleScope.launch { setFocused(true) }
            if (event.taskPosition == taskPosition) {
                // A pending ad that is ready is shown first; otherwise the coins are shown right away
                if (pendingCoins != null && AdSlotManager.instance.hasAdForSize(pendingCoins!!, 0, 0)) {
                    AdSlotManager.instance.loadAd(
                        pendingCoins!!,
                        callback = RewardCoinsAdCallback(this, event),
                        scope = lifecycleScope
                    )
                } else {
                    showCoins(event.taskReward)
                }
            }
        }

        // Each time the lifecycle reaches CREATED, a child coroutine waits one second and resumes
        // the countdown only if the activity window has focus at that moment.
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
        // The image stops taking clicks, so repeated taps do not start more ad loads.
        view.isClickable = false
        notifyHostNeutral()
        EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_click"))
        EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_reward_ad_trigger"))
        AdSlotManager.instance.loadAd(2000, callback = this, scope = lifecycleScope)
    }

    /**
     * The button is hidden before dismissal.
     */
    private fun onCloseClick(view: View) {
        EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_close"))
        binding.closeButton.setGone()
        dismissAllowingStateLoss()
    }

    /**
     * The rewarded ad is shown over rootLayout with this dialog as its listener, so onAdShown and
     * onAdReported below receive its events. Nothing is shown when the fragment has no activity.
     */
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_reward_ad_load_success"))
        notifyHostAffirm()
        activity?.let { adFlyweight.show(it, binding.rootLayout, this) }
    }

    /**
     * On failure a decoded message is logged, and notifyHostAffirm is called as on success. The
     * reward image stays unclickable.
     */
    override fun onAdFailed() {
        val message = Strings.StringHelper.decode("", "")
        ErrorLogger.reportError(message)
        notifyHostAffirm()
    }

    /**
     * Checks the report's uuid, adId and requestId, shows a decoded hint, and submits the ad
     * details under taskPosition. The completion observer in initViews reacts to the matching
     * ServerTaskCompletedMessage.
     */
    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) {
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_reward_ad_close"))
        showHint(Strings.StringHelper.decode("", ""))
        TaskRewardManager.reportTask(
            taskPosition,
            ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime)
        )
    }

    override fun onAdError(adError: ApiError) {
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    /**
     * Once the rewarded ad is on screen, slot 1041 is preloaded at native_ad_reload_width. The
     * size comes from the app context's resources rather than the dialog's.
     */
    override fun onAdShown() {
        EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_reward_ad_show"))
        AdSlotManager.instance.preloadAd(
            1041,
            AppContextHolder.appContext!!.resources.getDimension(R.dimen.native_ad_reload_width).toInt(),
            0
        )
    }

    override fun onAdClicked() {}

    /**
     * launchWhenResumed holds coinDialogCoroutine until the dialog is resumed, so coins reported
     * while an ad covers the screen appear after it closes.
     */
    fun showCoins(coinNum: Int) {
        lifecycleScope.launchWhenResumed {
            coinDialogCoroutine(coinNum)
        }
    }

    /**
     * Every pause or resume of the countdown goes through here, with a decoded log line for each
     * direction.
     */
    fun setFocused(focused: Boolean) {
        if (focused) {
            AppLogger.AdLogger.log(StringHelper.decode("", ""))
            countdown.resume()
        } else {
            AppLogger.AdLogger.log(StringHelper.decode("", ""))
            countdown.pause()
        }
    }

    /**
     * After dismissal, a NoviceState carrying this dialog's novice flag is posted to EventHub with
     * zero delay.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        ScopedViewModels.getViewModel(EventHub::class.java)
            .post(NoviceState::class.java.getName(), NoviceState(isNovice), 0L)
    }

    /**
     * firstResume is only cleared here, on the first resume.
     */
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        }
    }


    /**
     * Redraws the same progress as initViews after a 100 ms delay, reading adCount again. It
     * writes to messageText with its own string resources and Privacy and Terms spans. For
     * example, adCount 4 gives 80 percent and one ad remaining.
     */
    suspend fun progressUpdateTask() {
        delay(100)
        val currentCount = WalletManager.instance.adCount
        binding.progressBar.progress = currentCount * 100 / 5
        binding.progressText.text =
            getString(R.string.Ajj134Ajj9j, currentCount, 5)
        if (currentCount >= 5) {
            binding.messageText.text =
                StringHelper.decode("", "")
        } else {
            val spannable =
                SpannableString(getString(R.string.Al9ll867llA, (5 - currentCount).coerceAtLeast(0)))
            spannable.setSpan(
                PrivacyLinkSpan(
                    Color.parseColor(
                        StringHelper.decode(
                            "",
                            ""
                        )
                    )
                ),
                2,
                spannable.indexOf(StringHelper.decode("", "")),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                TermsLinkSpan(
                    Color.parseColor(
                        StringHelper.decode(
                            "",
                            ""
                        )
                    )
                ),
                spannable.indexOf(StringHelper.decode("", "")) + 3,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.messageText.text = spannable
        }
    }

    // Polls the root layout's window focus and reacts whenever it changes.
    suspend fun windowFocusPoller() {
        // windowFocus starts false, so a window that is already focused at the first check calls
        // setFocused(true) once. The loop has no exit and ends only when its coroutine is
        // cancelled.
        delay(333)
        while (true) {
            val newFocus = binding.rootLayout.hasWindowFocus()
            AppLogger.log("currentWindowFocus：$newFocus, windowFocus:$windowFocus")
            if (windowFocus != newFocus) {
                if (newFocus) {
                    setFocused(true)
                } else {
                    setFocused(false)
                }
                windowFocus = newFocus
            }
            delay(333)
        }
    }

    /**
     * Wraps a completion message so that the ad is shown only while the dialog is resumed, and its
     * report then pays the coins.
     */
    inner class DialogAdLoadCallback(private val taskCompletedMessage: AdStateChange) :
        AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            lifecycleScope.launchWhenResumed {
                activity?.let {
                    adFlyweight.show(
                        it,
                        binding.rootLayout,
                        DialogAdLoadListener(
                            this@RewardAdDialog4,
                            taskCompletedMessage
                        )
                    )
                }
            }
        }

        override fun onAdFailed() {
        }

    }

    /**
     * Nested rather than inner, so it reaches the dialog through outer. Only onAdReported acts: it
     * checks the report and pays the coins carried by the message.
     */
    class DialogAdLoadListener(
        private val outer: RewardAdDialog4,
        private val taskCompletedMessage: AdStateChange
    ) : AdEventListener {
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
            AdValidator.validateParams(
                "",
                "",
                uuid,
                "",
                "",
                adId,
                "",
                "",
                requestId
            )
            outer.showCoins(taskCompletedMessage.coins)
        }

        override fun onAdShown() {
        }

        override fun onAdClicked() {
        }
    }

    /**
     * These four spans only color their ranges, because every onClick is empty.
     */
    private class PrivacyLinkSpan(color: Int) : ColorClickableSpan(color) {
        override fun onClick(widget: View) {
        }
    }

    private class TermsLinkSpan(color: Int) : ColorClickableSpan(color) {
        override fun onClick(widget: View) {
        }
    }

    private class SubscriptionLinkSpan(color: Int) : ColorClickableSpan(color) {
        override fun onClick(widget: View) {
        }
    }

    class ContactLinkSpan(color: Int) : ColorClickableSpan(color) {
        override fun onClick(widget: View) {
        }
    }

    /**
     * Chains animations: neither first nor second starts until the animator this listens to ends.
     * A cancel followed by an end still starts both.
     */
    class ChainedAnimatorListener(
        private val first: Animator,
        private val second: AnimatorSet
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            first.start()
            second.start()
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    /**
     * The last focus state seen by windowFocusPoller, used to detect changes between checks.
     */
    var windowFocus = false

    // The forms the helpers of this dialog reach it through
    fun bindingOf(): RewardDialogViews = binding

    /**
     * Returns the base dialog's dismissListener.
     */
    fun adHolderOf() = dismissListener

    @JvmName("isNoviceDialog")
    fun isNovice(): Boolean = isNovice

    /**
     * Builds a DialogAdLoadCallback from the completion event's position and reward.
     */
    private fun RewardCoinsAdCallback(dialog: RewardAdDialog4, event: ServerTaskCompletedMessage) =
        dialog.DialogAdLoadCallback(AdStateChange(event.taskPosition, event.taskReward))

    companion object {
        // Same as newInstance. The two values are stored under the decoded keys that the lazy
        // properties above read back.
        fun create(taskPosition: String, novice: Boolean = false) = newInstance(taskPosition, novice)

        fun newInstance(taskPosition: String, novice: Boolean = false) = RewardAdDialog4().apply {
            arguments = Bundle().apply {
                putString(Strings.StringHelper.decode("", ""), taskPosition)
                putBoolean(Strings.StringHelper.decode("", ""), novice)
            }
        }
    }
}

/**
 * The short name used in initViews for the listener that chains the entry animations.
 */
private typealias AnimatorListenerHolder = RewardAdDialog4.ChainedAnimatorListener
