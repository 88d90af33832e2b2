package app.animation

import android.animation.Animator

/**
 * A no-op implementation of [Animator.AnimatorListener] that provides empty
 * method bodies for all callbacks.
 *
 * Use this as a base class so subclasses only need to override the callbacks
 * they care about:
 *
 * ```
 * animator.addListener(object : NoOpAnimatorListener() {
 *     override fun onAnimationEnd(animation: Animator) { /* handle end */ }
 * })
 * ```
 */
open class NoOpAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
