package app.dialog

import android.animation.Animator
import viewutils.ViewHelper

class AnimationStateListener(private val dialog: RewardAdDialog) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        ViewHelper.setVisible(dialog.binding.hintView)
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
