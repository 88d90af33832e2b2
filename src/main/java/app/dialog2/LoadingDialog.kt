/*
 * Shows a full-screen, non-cancelable loading dialog whose icons animate while a progress bar
 * fills, then dismisses itself. initViews builds three animators: a short scale-in intro, whose
 * ChainedAnimatorListener starts an endless spinner rotation and an endless alpha pulse once the
 * intro ends. At the same time a 30 ms interval flow advances the progress bar one step per tick.
 * When that flow completes, the dialog dismisses itself.
 */
package app.dialog2

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.base.BaseDialogFragment
import app.dialog2.RewardDialogViews.LoadingDialogBinding
import app.permission.CountdownTimer
import app.util.StatusBarHelper
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Loading dialog with animated icon transitions
 * Features multi-stage animation sequence and progress tracking
 */
class LoadingDialog : BaseDialogFragment<LoadingDialogBinding>() {

    override fun getTrackingName() = Strings.decode("", "")

    override fun getWidth() = ViewGroup.LayoutParams.MATCH_PARENT
    override fun getHeight() = ViewGroup.LayoutParams.MATCH_PARENT
    /**
     * A dim of zero, together with setDimEnabled(false) in initViews, leaves whatever is behind
     * the full-screen dialog undimmed.
     */
    override fun getDimAmount() = 0f

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        LoadingDialogBinding.inflate(inflater, container, false)

    override fun initViews() {
        setDimEnabled(false)
        // Back presses and outside touches cannot close the dialog, so the end of the progress
        // flow is the only dismissal this class starts.
        isCancelable = false

        // Continuous rotation, started after the intro
        val rotationAnimator = ValueAnimator.ofFloat(360f).apply {
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                // A linear 3000 ms cycle that restarts forever gives one steady turn every three
                // seconds.
                binding.ivSpinner.rotation = progress
            }
            interpolator = LinearInterpolator()
            duration = 3000L
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }

        // Pulsing alpha of the icons, started after the intro
        val fadeAnimator = ValueAnimator.ofFloat(0.2f, 1f).apply {
            addUpdateListener { animation ->
                val alpha = animation.animatedValue as Float
                binding.ivOuter.alpha = alpha
                binding.ivInner.alpha = alpha
                binding.ivCenter.alpha = alpha
            }
            duration = 800L
            // Reversing makes the three icons fade 0.2 to 1 and back, a full pulse every 1.6 s.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }

        // Intro scale-in; starts the looping animations when it ends
        val pulseAnimator = ValueAnimator.ofFloat(0.3f, 1f).apply {
            addUpdateListener { animation ->
                val scale = animation.animatedValue as Float
                binding.ivPulse.apply {
                    scaleX = scale
                    scaleY = scale
                    // Alpha follows scale, so the pulse icon grows and fades in together from 0.3.
                    // The overshoot interpolator can push the scale briefly past 1.
                    alpha = scale
                }
            }
            interpolator = OvershootInterpolator()
            duration = 300L

            // The looping animators are started only from this listener's onAnimationEnd, not
            // directly here.
            addListener(ChainedAnimatorListener(
                rotationAnimator,
                fadeAnimator
            ))
            cancelOnDestroyView(this, rotationAnimator, fadeAnimator)
            start()
        }

        // Track loading progress
        var remainingPercent = 100
        lifecycleScope.launch(Dispatchers.IO) {
            CountdownTimer.intervalFlow(
                30.toDuration(DurationUnit.MILLISECONDS),
                repeatCount = remainingPercent
            ).onEach {
                // Each tick shows 100 minus the remaining value, then decrements it. The first
                // tick shows 0, the second 1, and so on.
                binding.progressBar.progress = 100 - remainingPercent
                remainingPercent--
            }.onCompletion {
                // dismissAllowingStateLoss lets the dismissal go through even if it lands after
                // the host's state has been saved.
                this@LoadingDialog.dismissAllowingStateLoss()
            }.launchIn(lifecycleScope)
        }
    }

    override fun onResume() {
        super.onResume()
        // The transparent status bar is applied again on every resume.
        StatusBarHelper.setStateBarTrans(requireActivity(), true)
    }

    /**
     * Animator listener that starts the looping animations once the intro ends
     */
    private class ChainedAnimatorListener(
        private val rotationAnimator: ValueAnimator,
        private val fadeAnimator: ValueAnimator
    ) : Animator.AnimatorListener {

        override fun onAnimationEnd(animation: Animator) {
            rotationAnimator.start()
            fadeAnimator.start()
        }

        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
    }

    companion object {
        /**
         * Delegates to newInstance, so both return a new dialog with no arguments.
         */
        fun newDialog(): LoadingDialog = newInstance()

        fun newInstance(): LoadingDialog {
            return LoadingDialog()
        }
    }
}
