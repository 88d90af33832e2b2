/*
 * A full-screen reward dialog that cannot be cancelled. It plays a chained entrance animation,
 * shows a reward value and runs two countdowns, and pressing the claim button loads and shows an
 * ad. initViews builds every animator and starts only the first stage; listeners on the animators
 * start each later stage when the one before it ends. The claim button's clickable flag is the
 * shared gate between user taps, the countdown finishes and the ad callbacks: a click clears it,
 * and only ad failures set it again. Ad callbacks report events, validate ad parameters and report
 * a reward task whose type depends on price. onClose refreshes config, opens the next screen and
 * dismisses.
 */
package ad.interstitial

import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ad.track.StringHelper
import com.app.mobile.ui.core.openByType
import app.dialog2.LoadingDialog
import app.base.AppConfig as UploadLimitConfig
import databinding.NoviceCountdownDialogBinding as RewardDialogBinding
import kotlinx.coroutines.launch
import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.api.ApiError
import app.base.ActivityTracker
import app.base.BaseDialogFragment
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import app.dialog.PremiumChecker
import com.app.mobile.ui.core.createStatusDialog
import com.app.mobile.ui.core.R
import kotlinx.coroutines.delay
import EllaVio.EventReporter
import app.permission.CountdownTimer
import app.permission.setGone
import app.permission.setInvisible
import app.permission.setVisible
import app.permission.ToastUtil

class CountdownDialog : BaseBindingFragment<RewardDialogBinding>() {

    /**
     * Created lazily on first access. The same instance is shown by showDialog and dismissed by
     * the ad callbacks and through dialogOf.
     */
    private val dialog: LoadingDialog by lazy { LoadingDialog() }

    /**
     * Written when the background animation starts.
     */
    private var startTimeMillis = 0L

    /**
     * Dims the window behind the dialog almost fully, on a scale where 0 is no dim and 1 is
     * opaque.
     */
    override fun getDimAmount() = 0.9f
    /**
     * Multiplier applied to every duration below. With 1, each literal is used as milliseconds, so
     * the background animation runs 250 ms.
     */
    private val durationScale = 1L

    /**
     * Top gravity with match-parent width and height makes the dialog cover the whole window.
     */
    override fun getGravity(): Int = Gravity.TOP
    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getTrackingName() = Strings.decode("", "")

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // Together with setCancelable(false), this leaves the dialog open until code dismisses it.
        setCanceledOnTouchOutside(false)
        // 禁止外部点击和返回键
        setCancelable(false)

        // The background animator is part of the first stage. Its start records startTimeMillis
        // and starts the light view's animation, so both begin with the background rather than
        // after it.
        val bgAnim = ObjectAnimator.ofFloat(binding.bgView, Strings.decode("", ""), 0f, 1f).apply {
            duration = 250 * durationScale
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    startTimeMillis = System.currentTimeMillis()
                    binding.lightView.playAnimation()
                }

                override fun onAnimationEnd(animator: Animator) {}

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
        }

        // Runs from 0.15 to 1 in 150 ms. The coin is made visible only when this starts, so it is
        // not seen before the animation begins.
        val coinShowAnim = ObjectAnimator.ofFloat(binding.coinView, Strings.decode("", ""), 0.15f, 1f).apply {
            duration = 150 * durationScale
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    binding.coinView.setVisible()
                }

                override fun onAnimationEnd(animator: Animator) {}

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
        }

        // Runs from 0 to 360 with deceleration over 300 ms and starts together with the coin show.
        // Its start launches the celebrate animation in lifecycleScope, which ties that launch to
        // the fragment's lifecycle.
        val coinMotionAnim = ObjectAnimator.ofFloat(binding.coinView, Strings.decode("", ""), 0f, 360f).apply {
            interpolator = DecelerateInterpolator()
            duration = 300 * durationScale
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    lifecycleScope.launch { binding.celebrateView.playAnimation() }
                }
                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }

        // The card stages run as pairs of animators started together: grow 0.15 to 1.1 (300 ms),
        // shrink 1.1 to 0.95 (230 ms), rebound 0.95 to 1.02 (150 ms) and settle 1.02 to 1 (190
        // ms). Each stage starts at the previous stage's end value, so 300+230+150+190 gives 870
        // ms from first grow to settled.
        val cardGrowA = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 0.15f, 1.1f).apply {
            duration = 300 * durationScale
        }
        val cardGrowB = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 0.15f, 1.1f).apply {
            duration = 300 * durationScale
        }
        val cardShrinkA = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 1.1f, 0.95f).apply {
            duration = 230 * durationScale
        }
        val cardShrinkB = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 1.1f, 0.95f).apply {
            duration = 230 * durationScale
        }
        val cardReboundA = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 0.95f, 1.02f).apply {
            duration = 150 * durationScale
        }
        val cardReboundB = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 0.95f, 1.02f).apply {
            duration = 150 * durationScale
        }

        // Runs from 0.15 to 1 in 150 ms. It is started when the rebound pair starts, not by
        // itself.
        val badgeAnim = ObjectAnimator.ofFloat(binding.badgeView, Strings.decode("", ""), 0.15f, 1f).apply {
            duration = 150 * durationScale
        }

        val cardSettleA = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 1.02f, 1f).apply {
            duration = 190 * durationScale
        }
        val cardSettleB = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 1.02f, 1f).apply {
            duration = 190 * durationScale
        }

        // Goes from 0 to the negative of the title_offset dimension, which getDimension returns in
        // pixels. The title therefore moves by that offset in the negative direction.
        val titleAnim = ObjectAnimator.ofFloat(binding.titleView, Strings.decode("", ""), 0f,
            -resources.getDimension(com.app.mobile.ui.core.R.dimen.title_offset)).apply {
            interpolator = DecelerateInterpolator()
            duration = 150 * durationScale
        }

        // Runs from 1 to 0 in the same 150 ms as titleAnim and is started alongside it.
        val titleExitAnim = ObjectAnimator.ofFloat(binding.titleView, Strings.decode("", ""), 1f, 0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 150 * durationScale
        }

        // Runs from 0.15 to 1 over 230 ms. The reward view becomes visible when the animation
        // starts.
        val rewardAnim = ObjectAnimator.ofFloat(binding.rewardView, Strings.decode("", ""), 0.15f, 1f).apply {
            duration = 230 * durationScale
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    binding.rewardView.setVisible()
                }

                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }

        // Only the B animator of each pair carries the chaining listeners. A and B start together
        // with equal durations, so B ending marks the end of the stage. The chain is: grow end
        // starts shrink, shrink end starts rebound, rebound start shows the badge, rebound end
        // starts settle, and settle end starts title and reward. Android's Animator.cancel also
        // calls onAnimationEnd, so a cancelled stage still starts the next one.
        cardGrowB.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                cardShrinkA.start()
                cardShrinkB.start()
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        cardShrinkB.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                cardReboundA.start()
                cardReboundB.start()
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        // cardReboundB has two listeners. This one acts on start to reveal and animate the badge,
        // and the next one acts on end to start the settle pair.
        cardReboundB.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                binding.badgeView.setVisible()
                badgeAnim.start()
            }

            override fun onAnimationEnd(animator: Animator) {}
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        cardReboundB.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                cardSettleA.start()
                cardSettleB.start()
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        // Hides the celebrate view once its animation finishes so it does not stay over the
        // finished layout.
        binding.celebrateView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                binding.celebrateView.setGone()
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
        })

        // The last link of the chain: title and reward animations begin about 870 ms after the
        // card pairs start.
        cardSettleB.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // 再执行标题和金额动画
                lifecycleScope.launch {
                    titleAnim.start()
                    titleExitAnim.start()
                    rewardAnim.start()
                }
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        
        // Starts the first stage: background, coin show, coin motion and the first card pair all
        // begin at once. Every later animator is started only by the listeners above.
        bgAnim.start()
        coinShowAnim.start()
        coinMotionAnim.start()
        cardGrowA.start()
        cardGrowB.start()

        // Shows amount divided by divisor as a float. For example, amount 150 with divisor 100
        // shows "1.5", and 100 with 100 shows "1.0".
        binding.valueText.text =
            (UploadLimitConfig.getLimit().amount.toFloat() / UploadLimitConfig.getLimit().divisor).toString()

        // A 7-step countdown that rewrites the countdown text on each tick. On finish it clicks
        // the claim button only if it is still clickable, so an earlier user tap, which clears the
        // flag, prevents a second ad load.
        CountdownTimer.launchCountdown(
            total = 7,
            scope = lifecycleScope,
            onTick = { remaining -> binding.countdownText.text = "${remaining}秒后自动领取" },
            onFinish = { binding.claimButton.run { if (isClickable) performClick() } }
        )

        // A 60-step countdown. Values under 10 get a leading zero, so 5 gives "09:05" and 42 gives
        // "09:42". When a countdown finishes, it clicks only if the button is still clickable; the
        // flag is cleared by any earlier click and set again only by an ad failure.
        CountdownTimer.launchCountdown(
            total = 60,
            scope = lifecycleScope,
            onTick = { remaining ->
                val t = if (remaining < 10) "0" + remaining else "$remaining"
                binding.timerText.text = "09:${t}"
            },
            onFinish = { binding.claimButton.run { if (isClickable) performClick() } }
        )

        // Clearing clickable before showDialog blocks repeated taps and countdown finishes from
        // starting parallel ad loads. onAdFailed restores the flag.
        binding.claimButton.setOnClickListener {
            it.isClickable = false
            showDialog()
        }
    }

    override fun onClose() {
        // The refresh is launched in a coroutine, so the suspending call does not hold up the rest
        // of onClose.
        lifecycleScope.launch { UploadLimitConfig.refresh() }

        // openByType runs only while an activity is attached; activity is null otherwise and the
        // step is skipped.
        activity?.let {
            openByType(it)
        }

        // Allowing state loss lets the dismissal go through even after the fragment's state has
        // been saved.
        dismissAllowingStateLoss()
    }

    /**
     * First shows the loading dialog, hides the content, tracks an event and requests slot 2001.
     * On success it preloads 1022, then dismisses the loader and shows the ad over binding.root.
     * On failure it restores the content, shows a toast and re-enables the claim button so a tap
     * or countdown can retry.
     */
    fun showDialog() {
        dialog.show(requireActivity().supportFragmentManager, Strings.decode("", ""))

        binding.contentView.setInvisible()

        EventReporter.trackEvent(StringHelper.decode("", ""))

        AdSlotManager.instance.loadAd(
            2001,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    EventReporter.trackEvent(StringHelper.decode("", ""))
                    // Requests slot 1022 ahead of time; showAdAfterDelay loads the same slot id
                    // after an ad click.
                    AdSlotManager.instance.preload(1022)
                    // The dismissal and show are launched in lifecycleScope, so they do not run if
                    // the fragment's lifecycle is already destroyed.
                    lifecycleScope.launch {
                        dialog.dismissAllowingStateLoss()
                        adFlyweight.show(requireActivity(), binding.root)
                    }
                }

                override fun onAdFailed() {
                    dialog.dismissAllowingStateLoss()
                    binding.contentView.setVisible()

                    ToastUtil.showText(StringHelper.decode("", ""))
                    binding.claimButton.isClickable = true
                }
            },
            lifecycleScope = lifecycleScope,
        )
    }


    /**
     * As a Function0 object, it can be passed wherever a no-argument factory is expected. Each
     * invoke returns what createStatusDialog produces.
     */
    object SplashViewProvider : Function0<BaseDialogFragment<*>> {
        override fun invoke(): BaseDialogFragment<*> {
            return createStatusDialog()
        }
    }

    // Swaps the close button for the content views, then plays the open and bottom animations in steps.
    private suspend fun revealAnimationSequence(
        openPullAnim: ObjectAnimator,
        openAlphaAnim: ObjectAnimator,
        bottomAlphaAnim: ObjectAnimator
    ) {
        // Timing: 100 ms before the view swap, 50 ms more before the open animators, and another
        // 50 ms before the bottom fade, so the bottom starts about 200 ms after the call.
        // Cancelling the caller's coroutine during a delay stops the remaining steps.
        delay(100L)
        binding.closeButton.setGone()
        binding.titleText.setVisible()
        binding.subtitleText.setVisible()
        binding.bottomPanel.setVisible()
        binding.bottomView.setVisible()
        delay(50L)
        openPullAnim.start()
        openAlphaAnim.start()
        delay(50L)
        bottomAlphaAnim.start()
    }

    /**
     * Waits 200 ms, then starts countdownView's countdown. If the calling coroutine is cancelled
     * during the wait, the countdown never starts.
     */
    private suspend fun delayedAdShow() {
        delay(200L)
        binding.countdownView.startCountdown()
    }

    private suspend fun finishRewardTask() {
        // Suspends until finishTask(true) returns, so callers continue only after the task is
        // finished.
        TaskRewardManager.finishTask(true)
    }

    // Starts both animators once the observed animation ends.
    class ChainAnimatorListenerA(
        private val firstAnimator: ObjectAnimator,
        private val secondAnimator: ObjectAnimator
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(anim: Animator) {}
        /**
         * Both animators start at the same moment. Because Animator.cancel also delivers
         * onAnimationEnd, they start after a cancel as well.
         */
        override fun onAnimationEnd(anim: Animator) {
            firstAnimator.start()
            secondAnimator.start()
        }
        override fun onAnimationRepeat(anim: Animator) {}
        override fun onAnimationStart(anim: Animator) {}
    }

    // Starts both animators once the observed animation ends.
    class ChainAnimatorListenerB(
        private val firstAnimator: ObjectAnimator,
        private val secondAnimator: ObjectAnimator
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(anim: Animator) {}
        /**
         * Same end-triggered pair start as ChainAnimatorListenerA, including after a cancel.
         */
        override fun onAnimationEnd(anim: Animator) {
            firstAnimator.start()
            secondAnimator.start()
        }
        override fun onAnimationRepeat(anim: Animator) {}
        override fun onAnimationStart(anim: Animator) {}
    }

    // Starts both animators once the observed animation ends.
    class ChainAnimatorListenerC(
        private val firstAnimator: ObjectAnimator,
        private val secondAnimator: ObjectAnimator
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(anim: Animator) {}
        /**
         * Same end-triggered pair start as the other chain listeners.
         */
        override fun onAnimationEnd(anim: Animator) {
            firstAnimator.start()
            secondAnimator.start()
        }
        override fun onAnimationRepeat(anim: Animator) {}
        override fun onAnimationStart(anim: Animator) {}
    }

    // Shows a loaded ad in the dialog's ad container on the current activity.
    class AdFlyweightShowListener(
        private val dialog: CountdownDialog
    ) : AdLoadCallback {
        /**
         * Records an event, then shows the ad in adContainer on the activity ActivityTracker
         * currently holds. With no current activity, nothing is shown and no further callback
         * runs.
         */
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            ActivityTracker.instance.currentActivity?.let { activity ->
                adFlyweight.show(activity, dialog.binding.adContainer, object : AdEventListener {
                    override fun onAdShown() {}
                    override fun onAdClicked() {
                        EventReporter.trackEvent(StringHelper.decode("", ""))
                    }
                    override fun onAdError(adError: ApiError) {}
                    override fun onAdReported(
                        uuid: String, slotId: Int, platformId: Int,
                        adId: String, price: Long, adActivityTime: Long, requestId: String
                    ) {
                        // Only uuid, adId and requestId come from the report; the other positions
                        // receive constant arguments.
                        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                        EventReporter.emitEvent(StringHelper.decode("", ""))
                    }
                })
            }
        }
        /**
         * A failed load is ignored: no toast, and no state is restored.
         */
        override fun onAdFailed() {}
    }

    /**
     * Waits 1 s and then shows the ad in adContainer. A click dismisses the loader and, after 5 s,
     * configures slots and loads 1022 unless the user is premium. An error dismisses the loader,
     * shows a toast and re-enables clickArea. A report validates the parameters, logs, reports a
     * reward task and calls initViews2.
     */
    private fun showAdAfterDelay(
        adFlyweight: AdFlyweight) {
        lifecycleScope.launch {
            delay(1000)
            // If no activity is tracked when the delay ends, the coroutine returns and the ad is
            // never shown.
            val activity = ActivityTracker.instance.currentActivity ?: return@launch
            val container = bindingOf(this@CountdownDialog).adContainer
            adFlyweight.show(activity, container, object : AdEventListener {
                override fun onAdShown() {
                    EventReporter.logEvent(StringHelper.decode("", ""))
                }

                override fun onAdClicked() {
                    dialogOf(this@CountdownDialog).dismissAllowingStateLoss()
                    markVisible()
                    EventReporter.logEvent(StringHelper.decode("", ""))
                    lifecycleScope.launch {
                        delay(5_000)
                        val context = activity
                        // The dimension is in pixels and toInt truncates, so 320.7 becomes 320.
                        val width =
                            context.resources.getDimension(R.dimen.ad_slot_width).toInt()
                        AdSlotManager.instance.configureSlot(
                            slotId = 1040,
                            widthPx = width
                        )
                        AdSlotManager.instance.configureSlot(
                            slotId = 1020
                        )
                        // The premium check comes after both configureSlot calls, so slots 1040
                        // and 1020 are configured for every user; only the load of 1022 is
                        // skipped.
                        if (PremiumChecker.isPremium()) return@launch
                        EventReporter.logEvent(StringHelper.decode("", ""))
                        AdSlotManager.instance.loadAd(
                            slotId = 1022, callback = AdFlyweightShowListener(this@CountdownDialog),
                            coroutineScope = lifecycleScope
                        )
                    }
                }

                override fun onAdError(adError: ApiError) {
                    dialogOf(this@CountdownDialog).dismissAllowingStateLoss()
                    ToastUtil.showText(StringHelper.decode("", ""))
                    bindingOf(this@CountdownDialog).clickArea.isClickable = true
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
                    EventReporter.logEvent(StringHelper.decode("", ""))

                    val taskInfo = FirstTaskManager.getStoredTask()
                    // The task type depends on the ad price plus the stored task's price
                    val taskType = if (price + (taskInfo?.price ?: 0) > 3_000_000) {
                        StringHelper.decode("", "")
                    } else {
                        StringHelper.decode("", "")
                    }
                    // The reported values are passed into ServerTaskParams unchanged, in the same
                    // order as the callback's arguments.
                    TaskRewardManager.serverTaskManager.reportTask(
                        taskType, ServerTaskParams(
                            uuid,
                            slotId,
                            platformId,
                            adId,
                            price,
                            adActivityTime
                        )
                    )
                    initViews2()
                }
            })
        }
    }

    // The forms the parts of this dialog reach it through
    private fun bindingOf(dialog: CountdownDialog) = dialog.binding

    /**
     * Returns the lazy loading dialog, creating it if this is the first access.
     */
    private fun dialogOf(dialog: CountdownDialog) = dialog.dialog

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogBinding {
        // Passing false keeps inflate from adding the view to container.
        return RewardDialogBinding.inflate(inflater, container, false)
    }
}
