/*
 * Shows a full-screen loading dialog that animates in, spins a logo, counts a number up and counts
 * down four seconds before pressing its own action button. Two flags from the arguments pick what
 * the button does: leave for the launcher, or load an ad from AdSlotManager with this fragment as
 * the listener. Ad callbacks then notify the host. A successful report also sends the ad's details
 * to TaskRewardManager. An AdStateChange event on the shared EventHub can replace this dialog with
 * one shown through AdDialogHelper.
 */
package app.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AdDialogHelper
import app.agreement.model.SystemLauncher
import EllaVio.EventReporter
import app.animation.ViewAnimations
import app.animation2.TextAnimations as NumberAnimator
import app.api.ApiError
import app.base.BaseDialogFragment
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.permission.AppContextHolder
import app.permission.CountdownTimer
import app.permission.ToastUtil
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import app.text.StringConcat
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import app.event.AdStateChange
import com.app.mobile.ui.core.createAdFlyweight
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import RewardDialogViews.PoiResultData
import app.permission.setVisible

class AdLoadingFragment() 
    : BaseDialogFragment<PoiResultData>(), 
        AdLoadCallback, 
        AdEventListener {

    companion object {
        /**
         * The two flags go into the arguments Bundle under the same keys initViews reads back, and
         * each defaults to false when absent.
         */
        fun newInstance(
            isO: Boolean,
            isOAttach: Boolean,
        ) =
            AdLoadingFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(Strings. decode("", ""), isO)
                    putBoolean(Strings. decode("", ""), isOAttach)
                }
            }
    }

    /**
     * Read in initViews. When true, the action button launches the launcher instead of loading an
     * ad, and getTrackingName checks it before isWaitingAd.
     */
    private var isFinalAd = false

    /**
     * In the shown code this only selects the tracking name.
     */
    private var isWaitingAd = false

    /**
     * Together with getWidth and the zero dim amount, the dialog covers the whole window without
     * darkening what lies behind it.
     */
    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    /**
     * Three names are possible, and isFinalAd wins when both flags are true.
     */
    override fun getTrackingName(): String {
        return if (isFinalAd) {
            Strings. decode("", "")
        } else {
            if (isWaitingAd) {
                Strings. decode("", "")
            } else {
                Strings. decode("", "")
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): PoiResultData {
        return PoiResultData.inflate(inflater, container, false)
    }

    override fun initViews() {
        isFinalAd = requireArguments().getBoolean(Strings. decode("", ""), false)
        isWaitingAd = requireArguments().getBoolean(Strings. decode("", ""), false)
        // Outside touches and back presses cannot close the dialog, so it stays open until the
        // countdown or a button ends it.
        enableClickListener(allowClick = false)
        setCancelable(false)

        val ANIMATION_ACTION_STEP_PRESS = ViewAnimations.createPressAnimator(binding.actionButton)

        // It runs forever with linear timing and restarts every 3000 ms, so the spinner turns at a
        // constant speed.
        val ANIMATION_LOGO_ROTATION = ValueAnimator.ofFloat(360f).apply {
            addUpdateListener { animator -> updateRotation(animator) }
            interpolator = LinearInterpolator()
            duration = 3000
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }
        // Both are handed to the base class, because the infinite rotation never stops by itself.
        cancelOnDestroyView(ANIMATION_ACTION_STEP_PRESS, ANIMATION_LOGO_ROTATION)

        val ANIMATION_LAYER_ENTER = ViewAnimations.createDialogEnterAnimator(binding.layer).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // The press pulse and the rotation start only once the layer has finished
                // entering, and ad slot 2001 is preloaded at that moment.
                override fun onAnimationEnd(animation: Animator) {
                    ANIMATION_ACTION_STEP_PRESS.start()
                    ANIMATION_LOGO_ROTATION.start()
                    AdSlotManager.instance.preloadAd(2001)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }.start()

        lifecycleScope.launch {
            // After a 250 ms pause, the number rises from 0 to 6.66 over 1200 ms, speeding up
            // toward the end because of the accelerate interpolator.
            delay(250L)

            val renderNumberAnimator = ValueAnimator.ofFloat(0f, 6.66f).setDuration(1200L)
            val format = StringConcat.concat("%1\$01.", Strings. decode("", ""), "")
            renderNumberAnimator.interpolator = AccelerateInterpolator()
            renderNumberAnimator.addUpdateListener(
                NumberAnimator.TextUpdateListener(
                    binding.numberText,
                    format
                )
            )
            renderNumberAnimator.start()
        }

        // Counts down once per second; on completion the close button shows and the action button fires
        var second = 4
        // second is read before it is decremented, so the first tick shows 4, the next shows 3,
        // and so on.
        val FLOW_COUNTDOWN = CountdownTimer.intervalFlow(
            1.toDuration(DurationUnit.SECONDS),
            repeatCount = second,
        ).onEach {
            binding.countdownText.text =
                getString(com.app.mobile.ui.core.R.string.countdown_seconds, second)
            second--
        }.onCompletion { cause ->
            // a dialog closed before the end cancels the countdown: nothing more to do
            if (cause != null) return@onCompletion
            // This runs only on normal completion. The action button is auto-pressed only while it
            // is still clickable, which means the user has not tapped it already.
            binding.cancelButton.setVisible()
            enableClickListener(allowClick = false)
            setCancelable(false)
            if (binding.actionButton.isClickable) {
                binding.actionButton.performClick()
            }
        }.launchIn(lifecycleScope)

        binding.actionButton.setOnClickListener {
            // Clearing clickable blocks repeat taps and also stops the countdown's auto-press.
            // onAdFailed sets it back to true.
            it.isClickable = false

            if (isFinalAd) {
                EventReporter.trackEvent(Strings. decode("", ""))

                dismissAllowingStateLoss()
                // The non-null assertion throws if AppContextHolder has no context yet.
                SystemLauncher.launchLauncher(
                    AppContextHolder.appContext!!,
                    Strings. decode("", ""))
            } else {
                EventReporter.trackEvent(Strings. decode("", ""))

                notifyHostNeutral()
                // The load is tied to lifecycleScope, so it is cancelled when the fragment's
                // lifecycle is destroyed.
                AdSlotManager.instance.loadAd(
                    2000,
                    listener = this@AdLoadingFragment,
                    scope = lifecycleScope
                )
            }
        }

        binding.cancelButton.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        // Events are handled only while at least STARTED and on the main thread without
        // redispatch. Only one event type reacts.
        eventBus.observeEvent(
            this,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false,
        ) { event: AdStateChange ->
            if (event.type == Strings. decode("", "")) {
                val ad = createAdFlyweight(event.type)
                val fragmentManager = requireActivity().supportFragmentManager
                AdDialogHelper.show(
                    "",
                    "",
                    fragmentManager,
                    "",
                    "",
                    ad,
                    fragmentManager,
                )
                // The host is told affirm and then cancel before this dialog dismisses itself,
                // leaving the newly shown dialog on screen.
                notifyHostAffirm()
                notifyHostCancel()
                dismissAllowingStateLoss()
            }
        }
    }

    // Whether a touch outside may close the screen while it counts down
    private fun enableClickListener(allowClick: Boolean) = setCanceledOnTouchOutside(allowClick)

    /**
     * The animator produces Float values, so the cast matches ofFloat.
     */
    private fun updateRotation(animator: ValueAnimator) {
        binding.spinnerImage.rotation = animator.animatedValue as Float
    }

    /**
     * Passing this fragment as the event listener routes the shown ad's callbacks back to
     * onAdReported, onAdShown and onAdClicked here.
     */
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        notifyHostAffirm()
        adFlyweight.show(requireActivity(), binding.rootLayout, this@AdLoadingFragment)
    }

    /**
     * Re-enabling the action button lets the user retry the load by tapping again.
     */
    override fun onAdFailed() {
        ToastUtil.showText(Strings. decode("", ""))
        binding.actionButton.isClickable = true
        notifyHostAffirm()
    }

    /**
     * Each reported field except requestId is copied into ServerTaskParams for the task report.
     */
    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String,
    ) {
        notifyHostAffirm()

        showHint(Strings. decode("", ""))
        TaskRewardManager.reportTask(
            Strings. decode("", ""),
            ServerTaskParams(
                uuid,
                slotId,
                platformId,
                adId,
                price,
                adActivityTime,
            )
        )
    }

    /**
     * Unlike onAdFailed, the action button stays unclickable here, and the host hears cancel
     * before affirm.
     */
    override fun onAdError(adError: ApiError) {
        ToastUtil.showText(Strings. decode("", ""))
        notifyHostCancel()
        notifyHostAffirm()
    }

    /**
     * Shown and clicked events need no handling in this dialog.
     */
    override fun onAdShown() {
    }

    override fun onAdClicked() {
    }
}
