/*
 * Shows a full-screen, undimmed dialog that the user cannot cancel. Its button pops in with an
 * overshoot scale, then the background view rotates forever; tapping the button records an event,
 * adds a BriveLinFragment and dismisses this dialog.
 */
package app.brivelin

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import app.ad.track.Strings.StringHelper
import EllaVio.EventReporter
import app.base.BaseDialogFragment
import app.databinding.BriveLinBinding
import app.util.StatusBarHelper
import com.mob.ui.brivelin.BriveLinDialog as BriveLinFragment

class BriveLinDialog : BaseDialogFragment<BriveLinBinding>() {
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): BriveLinBinding = BriveLinBinding.inflate(inflater, container, false)

    override fun getTrackingName(): String = StringHelper.decode("", "")
    override fun getWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT
    override fun getHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT
    override fun getDimAmount(): Float = 0f

    override fun initViews() {
        StatusBarHelper.setLightStatusBar(requireActivity(), false)

        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // Pop the button in, then keep the background view spinning
        ValueAnimator.ofFloat(0.2f, 1f).apply {
            addUpdateListener { animator ->
                val scale = animator.animatedValue as Float
                binding.actionButton.scaleX = scale
                binding.actionButton.scaleY = scale
            }
            // Tension 1.3 lets the scale pass 1 briefly before settling within the 400 ms.
            interpolator = OvershootInterpolator(1.3f)
            duration = 400

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Starts only after the pop-in ends, so the two never overlap; each turn takes
                    // 7 s at constant speed and then restarts.
                    ObjectAnimator.ofFloat(binding.rotatingView, StringHelper.decode("", ""), 360f)
                        .apply {
                            duration = 7000
                            interpolator = LinearInterpolator()
                            repeatMode = ObjectAnimator.RESTART
                            repeatCount = ObjectAnimator.INFINITE
                        }.start()
                }
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
            })
            start()
        }

        binding.actionButton.setOnClickListener {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            requireActivity().supportFragmentManager.beginTransaction()
                .add(BriveLinFragment(), StringHelper.decode("", "")).commitAllowingStateLoss()
            dismissAllowingStateLoss()
        }
    }
}
