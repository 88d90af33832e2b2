/*
 * Shows a dialog with two text-bearing animations, then closes itself once the lower animation
 * finishes playing. initViews sets the text on both animations, hides the upper one when it ends,
 * starts the lower one and ties dismiss to its end, then writes a fixed long value into
 * AppSettings. onDestroy cancels both animations so neither keeps running after the dialog is
 * gone.
 */
package app.countdown

import RewardDialogViews.PersonEntry
import android.animation.Animator
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseDialogFragment
import app.settings.AppSettings
import app.ad.track.Strings
import app.permission.setGone

class TimedDismissDialog : BaseDialogFragment<PersonEntry>() {

    companion object {
        /**
         * Takes no arguments and the dialog reads no bundle, so every instance is set up the same
         * way.
         */
        @JvmStatic
        fun newInstance() = TimedDismissDialog()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PersonEntry.inflate(inflater, container, false)

    override fun getTrackingName(): String = Strings.decode("", "")

    override fun initViews() {

        binding.topAnimation.setPrimaryText(Strings.decode("", ""))
        binding.topAnimation.setSecondaryText(Strings.decode("", ""))
        // The top animation hides itself once it has finished.
        binding.topAnimation.addAnimatorListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                binding.topAnimation.setGone()
            }
        })
        binding.bottomAnimation.setPrimaryText(Strings.decode("", ""))
        binding.bottomAnimation.setSecondaryText(Strings.decode("", ""))
        binding.bottomAnimation.playAnimation()
        // The dialog closes when the bottom animation has finished.
        binding.bottomAnimation.addAnimatorListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                dismiss()
            }
        })

        // This runs each time the views are set up, so showing the dialog again stores the same
        // value again.
        AppSettings.instance.putLong(Strings.decode("", ""), 7990L)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.topAnimation.cancelAnimation()
        binding.bottomAnimation.cancelAnimation()
    }

}
