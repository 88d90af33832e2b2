/*
 * Runs a full-screen reward dialog that cannot be cancelled. It animates in, counts down seven
 * seconds and then, on a tap or when the countdown ends, loads a rewarded ad and shows it in its
 * own container. The claim button is the one gate: its click handler disables it, stops the pulse
 * and starts the ad flow, and the countdown clicks it only while it is still clickable. A failure
 * to load or show the ad closes the status dialog and re-enables the button for another try. When
 * the ad reports a completed view, the task is reported and finished and the dialog closes; a
 * click on the ad may, five seconds later, bring a follow-up ad for non-premium users.
 */
package ad.interstitial

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.animation.Animator
import android.animation.ValueAnimator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.api.ApiError
import app.base.ActivityTracker
import app.base.AppConfig
import app.base.BaseDialogFragment
import app.dialog.PremiumChecker
import app.ad.track.StringHelper
import app.task.TaskManager
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import EllaVio.EventReporter
import app.permission.CountdownTimer
import app.permission.ToastUtil
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createStatusDialog
import com.app.mobile.ui.core.openByType
import databinding.NoviceRewardAdDialogBinding as Binding
import kotlinx.coroutines.delay
import ad.interstitial.FirstTaskManager as RewardTaskStore
import kotlinx.coroutines.launch
import app.permission.setInvisible
import app.permission.setVisible
import app.permission.setGone

/**
 * Binding-backed dialog fragment whose layout comes from createBinding. The overridden getters
 * give its window full width and height, anchor it to the top and dim behind it at 0.9.
 */
class RewardAdDialog : BaseBindingFragment<Binding>() {

    /**
     * Status dialog shown while the rewarded ad loads. It is created on first use in showRewardAd
     * and dismissed on a load failure, a show error or an ad click.
     */
    val adDialog: BaseDialogFragment<*> by lazy{createStatusDialog()}
    /**
     * Holds the looping pulse on pulseLayer. It stays null until the scale-in animation ends, so
     * the safe-call cancel in onSkipClicked does nothing before then.
     */
    private var pulseAnimator: Animator? = null

    override fun getTrackingName(): String = StringHelper.decode("",
            "")
    override fun getDimAmount(): Float = 0.9f
    override fun getGravity(): Int = Gravity.TOP
    override fun getWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT
    override fun getHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): Binding {
        return Binding.inflate(inflater, container, false)
    }

    override fun initViews() {
        // With both flags off, back presses and outside taps cannot close the dialog; in this
        // class it closes only through onRewardClaimed.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // The entrance sequence runs in the lifecycle scope, so its delay is dropped if the
        // fragment is destroyed first.
        lifecycleScope.launch {
            binding.loadingView.setVisible()
            binding.lottieView.setImageAssetsFolder(StringHelper.decode("",
                    ""))
            binding.lottieView.setAnimation(StringHelper.decode("",
                    ""))
            binding.lottieView.playAnimation()
            // The scale layer appears 90 ms after the Lottie animation starts, which staggers the
            // two.
            delay(90)
            binding.scaleLayer.setVisible()
            // The keyframes overshoot and settle: the layer grows from 35% to 110%, dips to 90%
            // and lands at 100%, with the three segments sharing the 750 ms.
            ValueAnimator.ofFloat(0.35f, 1.1f, 0.9f, 1f).apply {
                    duration = 750
                    addUpdateListener {
                        val scale = animatedValue as Float
                        binding.scaleLayer.scaleX = scale
                        binding.scaleLayer.scaleY = scale
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        // The spinner and the pulse start only after the scale-in ends, so the
                        // layer is at full size before it begins pulsing.
                        override fun onAnimationEnd(animation: Animator) {
                           binding.spinnerView.setVisible()
                            binding.spinnerView.playAnimation()
                            pulseAnimator = createPulseAnimator(binding.pulseLayer).also { it.start() }
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }.start()
            // Runs alongside the scale animation and fades the icon, price and description from
            // transparent to opaque in 150 ms.
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 150
                addUpdateListener {
                    val fadeScale = animatedValue as Float
                    binding.iconView.alpha = fadeScale
                    binding.priceText.alpha = fadeScale
                    binding.descView.alpha = fadeScale
                }
            }.start()
        }
        // Shows the used share of the upload limits as a float string; for example, 3 used of 4
        // gives "0.75". Because this is float division, a zero total yields Infinity or NaN rather
        // than an exception.
        binding.priceText.text = (AppConfig.instance.let { it.uploadLimits.used.toFloat() / it.uploadLimits.total }).toString()
        binding.claimButton.setOnClickListener{onSkipClicked(it)}
        // Counts down seven seconds. Each tick shows the remaining seconds with the auto-claim
        // text, and at zero the label is hidden. On finish the claim button is clicked only if it
        // is still clickable, so a tap that already started the ad flow is not repeated.
        CountdownTimer.launchCountdown(7, lifecycleScope,
            onTick = { second ->
                if (second == 0) {
                        binding.countdownText.setGone()
                    } else {
                        binding.countdownText.text = "${second}秒后自动领取"
                    }
            },
            onFinish = {
                if (binding.claimButton.isClickable)binding.claimButton.performClick()
            }
        )
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * Completes the claim: it finishes the default task with success in a coroutine, opens the
     * next screen through openByType on the host activity, then dismisses with state loss allowed
     * so the call works even after state is saved.
     */
    override fun onRewardClaimed(){
        lifecycleScope.launch {
            TaskManager.finishDefaultTask(TaskRewardManager.instance, success = true)
        }
        activity?.openByType()
        dismissAllowingStateLoss()
    }
    /**
     * Builds a scale loop from 1 to 0.9 on the given views but does not start it. REVERSE with
     * INFINITE repeat makes each in-and-out cycle take 1000 ms, until the animator is cancelled.
     */
    fun createPulseAnimator(vararg buttonViews: View): Animator {
        return ValueAnimator.ofFloat(
            1f,
            0.9f
        ).apply {
            addUpdateListener {
                applyPulseScale(buttonViews, it)
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500
        }
    }

    /**
     * Every view gets the same current value on both axes, so all of them pulse together.
     */
    private fun applyPulseScale(views: Array<out View>, animator: ValueAnimator) {
        val scale = animator.animatedValue as Float
        for (v in views) {
            v.scaleX = scale
            v.scaleY = scale
        }
    }

    /**
     * Marking the view unclickable first blocks repeated taps and makes the countdown's onFinish
     * skip its performClick. The flag is set back to true only when the ad fails.
     */
    private fun onSkipClicked(view: View) {
        view.isClickable=false
        pulseAnimator?.cancel()
        binding.spinnerView.setGone()
        showRewardAd()
    }

    /**
     * Starts the ad flow for slot 2001: it shows the status dialog, hides the ad container and
     * records an event, then requests the ad in the lifecycle scope.
     */
    fun showRewardAd() {
        adDialog.show(requireActivity().supportFragmentManager, StringHelper.decode("",
                ""))
        binding.adContainer.setInvisible()
        EventReporter.recordEvent(StringHelper.decode("",
                ""))
        AdSlotManager.instance.loadAd(
            slotId = 2001,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    EventReporter.recordEvent(StringHelper.decode("",
                            ""))
                    // Slot 1022 is preloaded here because it is the follow-up ad requested after a
                    // click.
                    AdSlotManager.instance.preloadAd(1022)
                    lifecycleScope.launch {
                        // Waits one second, then shows the ad on the currently tracked activity
                        // inside adContainer; if no activity is tracked, nothing is shown.
                        delay(1000)
                        val activity = ActivityTracker.instance.currentActivity
                        activity?.let {
                            adFlyweight.show(
                                it, binding.adContainer,
                                object : AdEventListener {
                                    override fun onAdShown() {
                                        EventReporter.recordEvent(StringHelper.decode("",
                                                ""))
                                    }

                                    // A click closes the status dialog and preloads two slots:
                                    // 1040, sized by the ad_height dimension, and 1020.
                                    override fun onAdClicked() {
                                        markVisible()
                                        EventReporter.recordEvent(StringHelper.decode("",
                                                ""))
                                        adDialog.dismissAllowingStateLoss()
                                        lifecycleScope.launch {
                                            val h=it.resources.getDimension(R.dimen.ad_height).toInt()
                                            AdSlotManager.instance.preloadAd(1040, h)
                                            AdSlotManager.instance.preloadAd(1020)
                                            // The five-second wait runs in the lifecycle scope, so
                                            // leaving the fragment before it ends drops the
                                            // follow-up request.
                                            delay(5000)
                                            // Follow-up full-screen ad, only for non-premium users
                                            if (!PremiumChecker.isPremium()) {
                                                EventReporter.recordEvent(StringHelper.decode("",
                                                        ""))
                                                AdSlotManager.instance.loadAd(
                                                    slotId = 1022,
                                                    callback = object : AdLoadCallback {
                                                        override fun onAdLoaded(adFlyweight: AdFlyweight) {
                                                            EventReporter.recordEvent(StringHelper.decode("",
                                                                    ""))
                                                            ActivityTracker.instance.currentActivity?.apply {
                                                                adFlyweight.show(
                                                                    this, binding.adContainer,
                                                                    object : AdEventListener {
                                                                        override fun onAdShown() {

                                                                        }

                                                                        override fun onAdClicked() {
                                                                            EventReporter.recordEvent(StringHelper.decode("",
                                                                                    ""))
                                                                        }

                                                                        override fun onAdError(adError: ApiError) {}
                                                                        // The follow-up ad's report is validated and
                                                                        // recorded, but unlike the first ad it reports no
                                                                        // task and claims no reward.
                                                                        override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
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
                                                                            EventReporter.recordEvent(StringHelper.decode("",
                                                                                    ""))

                                                                        }
                                                                    }
                                                                )
                                                            }
                                                        }

                                                        // A failed follow-up load is ignored: no toast
                                                        // appears and the button is not changed.
                                                        override fun onAdFailed() {
                                                        }
                                                    },
                                                    scope = lifecycleScope
                                                )
                                            }
                                        }
                                    }

                                    // On a show error the status dialog closes, a toast appears
                                    // and the claim button becomes clickable again so the user can
                                    // retry; the pulse and spinner stay stopped.
                                    override fun onAdError(adError: ApiError) {
                                        adDialog.dismissAllowingStateLoss()
                                        ToastUtil.showText(StringHelper.decode("", ""))
                                        binding.claimButton.isClickable=true
                                    }
                                    // This report marks a finished view: the parameters are
                                    // validated, an event is recorded, the task is reported with
                                    // the ad's identifiers and price, and the reward is claimed.
                                    override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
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
                                        EventReporter.recordEvent(StringHelper.decode("",
                                                ""))
                                        val nextTask    = RewardTaskStore.instance.storedTask
                                        // The stored task's price, or 0 when none is stored, is
                                        // added to this ad's price. Above 3,000,000 the first task
                                        // type is used, otherwise the second; for example,
                                        // 2,500,000 plus 600,000 gives 3,100,000 and picks the
                                        // first.
                                        val taskType = if ((nextTask?.price ?: 0) + price>3000000L) StringHelper.decode("",
                                                "") else StringHelper.decode("",
                                                "")
                                        TaskRewardManager.instance.taskService.reportTask(
                                            taskType, ServerTaskParams(
                                                uuid,
                                                slotId,
                                                platformId,
                                                adId,
                                                price,
                                                adActivityTime
                                            )
                                        )
                                        onRewardClaimed()
                                    }
                                }
                            )
                        }
                    }
                }

                // A load failure for slot 2001 is handled like onAdError: the dialog closes, a
                // toast appears and the button is re-enabled.
                override fun onAdFailed() {
                    adDialog.dismissAllowingStateLoss()
                    ToastUtil.showText(StringHelper.decode("", ""))
                    binding.claimButton.isClickable=true
                }
            },
            scope = lifecycleScope
        )
    }
}
