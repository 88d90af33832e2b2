/*
 * Builds new, unstarted Android animators that scale, fade, rotate or move views. Most factories
 * animate a float with ValueAnimator and attach an update listener that passes each frame through
 * an on...Update function to an apply... function, which casts animatedValue to Float and writes
 * it to view properties. The shake factory instead uses an ObjectAnimator driven by keyframed
 * PropertyValuesHolders. The caller must start each returned animator, and must cancel the
 * infinitely repeating ones, whose listeners keep a reference to the views.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.OvershootInterpolator

/**
 * Reusable [Animator] factory functions for View property animations.
 *
 * Each function returns a configured [Animator] for a common animation
 * pattern (pulse, bounce, press, wave, etc.). The caller decides when to
 * start and stop the returned animator.
 */
object ViewAnimations {

    // the wallet pages' name for the pulse of their buttons
    fun createScaleAnimator(vararg buttonViews: View): Animator = createPulseAnimator(*buttonViews)

    /**
     * REVERSE with INFINITE makes the value swing 1 → 1.05 → 1 without end, 600 ms each way, so
     * one full pulse takes 1200 ms and onAnimationEnd fires only after cancel or end.
     */
    fun createPulseAnimator(vararg buttonViews: View): Animator = ValueAnimator.ofFloat(1f, 1.05f).apply {
        addUpdateListener { onPulseScaleUpdate(buttonViews, it) }
        repeatMode = ObjectAnimator.REVERSE
        repeatCount = ObjectAnimator.INFINITE
        duration = 600
    }

    fun onPulseScaleUpdate(views: Array<out View>, animation: ValueAnimator) {
        applyPulseScale(views, animation)
    }

    fun applyPulseScale(views: Array<out View>, animation: ValueAnimator) {
        // The cast holds because the animator was built with ofFloat; any other value type would
        // throw ClassCastException.
        val value = animation.animatedValue as Float
        // Every view gets the same value, so they scale in step; an empty vararg leaves each frame
        // with nothing to do.
        views.forEach {
            it.scaleX = value
            it.scaleY = value
        }
    }

    /**
     * Shrinks to 90% and back, 350 ms each way, repeating until cancelled.
     */
    fun createPressAnimator(vararg buttonViews: View): Animator = ValueAnimator.ofFloat(1f, 0.9f).apply {
        addUpdateListener { onPressScaleUpdate(buttonViews, it) }
        repeatMode = ObjectAnimator.REVERSE
        repeatCount = ObjectAnimator.INFINITE
        duration = 350
    }

    fun onPressScaleUpdate(views: Array<out View>, animation: ValueAnimator) {
        applyPressScale(views, animation)
    }

    fun applyPressScale(views: Array<out View>, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        views.forEach {
            it.scaleX = value
            it.scaleY = value
        }
    }

    /**
     * Runs once for 300 ms. OvershootInterpolator pushes the fraction past 1 near the end, so the
     * written value briefly goes above 1 before it settles at 1.
     */
    fun createDialogEnterAnimator(dialogView: View): Animator = ValueAnimator.ofFloat(0.3f, 1f).apply {
        addUpdateListener { onScaleAndAlphaUpdate(dialogView, it) }
        interpolator = OvershootInterpolator()
        duration = 300
    }

    fun onScaleAndAlphaUpdate(view: View, animation: ValueAnimator) {
        applyScaleAndAlpha(view, animation)
    }

    /**
     * One value drives size and opacity together, so at 0.3 the view is 30% of its size and 30%
     * opaque.
     */
    fun applyScaleAndAlpha(view: View, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        view.scaleX = value
        view.scaleY = value
        view.alpha = value
    }

    fun createHandWaveAnimator(handView: View, waveView: View): AnimatorSet = AnimatorSet().apply {
        val scale = ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener { onScaleViewUpdate(waveView, it) }
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            duration = 350
        }
        // Only one value is passed, so 50 is the end point of the range.
        val translation = ValueAnimator.ofFloat(50f).apply {
            addUpdateListener { onTranslationUpdate(handView, it) }
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            duration = 350
        }
        // with() starts translation and scale together, and because both repeat forever at 350 ms
        // they stay in phase: the wave shrinks to 0 while the hand moves out, then both reverse.
        play(translation).with(scale)
    }

    fun onScaleViewUpdate(view: View, animation: ValueAnimator) {
        applyScaleToView(view, animation)
    }

    fun applyScaleToView(view: View, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        view.scaleX = value
        view.scaleY = value
    }

    fun onTranslationUpdate(view: View, animation: ValueAnimator) {
        applyTranslation(view, animation)
    }

    fun applyTranslation(view: View, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        // The same value goes to X and Y, so the view moves along a diagonal, for example 50 px
        // right and 50 px down at the end of the range.
        view.translationX = value
        view.translationY = value
    }

    /**
     * Grows to 110% and back, 450 ms each way, repeating until cancelled.
     */
    fun createBounceAnimator(vararg buttonViews: View): Animator = ValueAnimator.ofFloat(1f, 1.1f).apply {
        addUpdateListener { onBounceScaleUpdate(buttonViews, it) }
        repeatMode = ObjectAnimator.REVERSE
        repeatCount = ObjectAnimator.INFINITE
        duration = 450
    }

    fun onBounceScaleUpdate(views: Array<out View>, animation: ValueAnimator) {
        applyBounceScale(views, animation)
    }

    fun applyBounceScale(views: Array<out View>, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        views.forEach {
            it.scaleX = value
            it.scaleY = value
        }
    }

    fun createShakeAnimator(
        view: View,
        scaleSmall: Float,
        scaleLarge: Float,
        shakeDegrees: Float,
        duration: Long
    ): Animator {
        // With duration 1000, scaleSmall 0.9 and scaleLarge 1.1, the view reaches 0.9 at 250 ms,
        // holds 1.1 from 500 to 750 ms, and returns to 1 at 1000 ms.
        val scaleX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.25f, scaleSmall),
            Keyframe.ofFloat(0.5f, scaleLarge),
            Keyframe.ofFloat(0.75f, scaleLarge),
            Keyframe.ofFloat(1f, 1f)
        )

        val scaleY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.25f, scaleSmall),
            Keyframe.ofFloat(0.5f, scaleLarge),
            Keyframe.ofFloat(0.75f, scaleLarge),
            Keyframe.ofFloat(1f, 1f)
        )

        // The sign flips every tenth of the run, giving nine swings before it returns to 0. With
        // shakeDegrees 3, each swing after the first covers 6 degrees.
        val rotation = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.1f, -shakeDegrees),
            Keyframe.ofFloat(0.2f, shakeDegrees),
            Keyframe.ofFloat(0.3f, -shakeDegrees),
            Keyframe.ofFloat(0.4f, shakeDegrees),
            Keyframe.ofFloat(0.5f, -shakeDegrees),
            Keyframe.ofFloat(0.6f, shakeDegrees),
            Keyframe.ofFloat(0.7f, -shakeDegrees),
            Keyframe.ofFloat(0.8f, shakeDegrees),
            Keyframe.ofFloat(0.9f, -shakeDegrees),
            Keyframe.ofFloat(1f, 0f)
        )

        // ObjectAnimator writes the properties straight onto the view, so no update listener is
        // needed. The run ends at scale 1 and rotation 0 and does not repeat.
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotation).apply {
            // The this. prefix is needed because the bare name resolves to the Long parameter
            // rather than the animator's property.
            this.duration = duration
        }
    }

    /**
     * Starts at 110%, so the first frame enlarges the view at once. It then eases to 1 and back,
     * 600 ms each way.
     */
    fun createSettleAnimator(vararg buttonViews: View): Animator = ValueAnimator.ofFloat(1.1f, 1f).apply {
        addUpdateListener { onScaleViewsUpdate(buttonViews, it) }
        repeatMode = ObjectAnimator.REVERSE
        repeatCount = ObjectAnimator.INFINITE
        duration = 600
    }

    fun onScaleViewsUpdate(views: Array<out View>, animation: ValueAnimator) {
        applyScaleToViews(views, animation)
    }

    fun applyScaleToViews(views: Array<out View>, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        views.forEach {
            it.scaleX = value
            it.scaleY = value
        }
    }

    /**
     * Moves the hand to the 40 end point and back, 600 ms each way. Cancelling the returned set
     * stops it.
     */
    fun createHandAnimator(handView: View): AnimatorSet = AnimatorSet().apply {
        val movement = ValueAnimator.ofFloat(40f).apply {
            addUpdateListener { onHandTranslationUpdate(handView, it) }
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            duration = 600
        }
        play(movement)
    }

    fun onHandTranslationUpdate(view: View, animation: ValueAnimator) {
        applyHandTranslation(view, animation)
    }

    fun applyHandTranslation(view: View, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        view.translationX = value
        view.translationY = value
    }
}
