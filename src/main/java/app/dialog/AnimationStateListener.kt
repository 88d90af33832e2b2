/*
 * Reveals the dialog's hint view once the progress animation finishes; start, cancel and repeat
 * events are ignored.
 */
package app.dialog

import android.animation.Animator
import app.permission.setVisible

class AnimationStateListener(private val dialog: RewardAdDialog) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        dialog.binding.hintView.setVisible()
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
