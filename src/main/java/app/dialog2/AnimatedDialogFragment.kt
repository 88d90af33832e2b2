/*
 * Shows a modal dialog, sized -1 by -1 with no dim, that back press and outside taps cannot close,
 * so only its two buttons dismiss it. During view setup the layer's enter animator runs first, and
 * its end callback starts the icon's press animator and preloads an ad slot. The confirm button
 * also logs an event before dismissing.
 */
package app.dialog2

import EllaVio.EventReporter
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.ads3.AdSlotManager
import app.animation.ViewAnimations as AnimationUtils
import app.base.BaseDialogFragment
import RewardDialogViews.DialogBinding
import android.animation.Animator
import android.view.LayoutInflater
import android.view.ViewGroup

class AnimatedDialogFragment : BaseDialogFragment<DialogBinding>() {

    override fun getTrackingName() = StringHelper.decode("", "")

    override fun getWidth() = -1

    override fun getHeight() = -1

    override fun getDimAmount() = 0f

    private fun setTouchOutsideDismiss(dismiss: Boolean) = setCanceledOnTouchOutside(dismiss)

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DialogBinding {
        return DialogBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        setTouchOutsideDismiss(false)
        // With the line above, the buttons are the only way to close the dialog.
        isCancelable = false
        startIconAnimation()
        binding.confirmButton.setOnClickListener {
            EventReporter.logEvent(Strings.decode("", ""))
            // dismissAllowingStateLoss does not throw if the click arrives after the fragment's
            // state was saved.
            dismissAllowingStateLoss()
        }
        binding.cancelButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    // Plays the layer's enter animation, then the icon animation, and preloads ad slot 1020.
    fun startIconAnimation() {
        val scaleAnimation = AnimationUtils.createPressAnimator(binding.iconView)
        val enterAnimator = AnimationUtils.createDialogEnterAnimator(binding.iconLayer)
        enterAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit
            // Starting here chains the two animations, so the icon press runs only after the enter
            // animation finishes.
            override fun onAnimationEnd(animation: Animator) {
                scaleAnimation.start()
                AdSlotManager.instance.preloadSlot(1020)
            }
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        enterAnimator.start()
    }

}
