/*
 * Builds keyframe ObjectAnimators that shake a View, either sideways by translation or with a
 * scale pulse plus rotation wobble. Each method only configures the animator and sets its
 * duration, so the caller must start it. Every property starts and ends at its resting value, so
 * the view settles back in place.
 */
package app.animation

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import com.app.mobile.ui.core.R

object ViewShakeAnimations {

    fun horizontalShake(view: View): ObjectAnimator {
        // getDimension returns the dimen resource in pixels, so the swing distance scales with
        // screen density.
        val shakeSize = view.resources.getDimension(R.dimen.shake_offset)
        // After the first swing at 0.1, the sign flips every 0.16 of the timeline, giving six
        // swings; over 500 ms each lasts 80 ms.
        val keyframes = arrayOf(
            PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -shakeSize),
                Keyframe.ofFloat(0.26f, shakeSize),
                Keyframe.ofFloat(0.42f, -shakeSize),
                Keyframe.ofFloat(0.58f, shakeSize),
                Keyframe.ofFloat(0.74f, -shakeSize),
                Keyframe.ofFloat(0.9f, shakeSize),
                Keyframe.ofFloat(1f, 0f),
            )
        )

        return ObjectAnimator.ofPropertyValuesHolder(view, *keyframes).setDuration(500L)
    }

    fun shake(view: View): ObjectAnimator? = shakeWithFactor(view, 1f)

    /**
     * shakeFactor scales only the rotation; for example, factor 2 swings between -6 and 6 degrees.
     */
    fun shakeWithFactor(view: View, shakeFactor: Float): ObjectAnimator {
        // Scale shrinks to 0.9 for the first fifth, holds at 1.1 until 0.9, then returns to 1.
        val keyframeScaleX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.1f, 0.9f),
            Keyframe.ofFloat(0.2f, 0.9f),
            Keyframe.ofFloat(0.3f, 1.1f),
            Keyframe.ofFloat(0.4f, 1.1f),
            Keyframe.ofFloat(0.5f, 1.1f),
            Keyframe.ofFloat(0.6f, 1.1f),
            Keyframe.ofFloat(0.7f, 1.1f),
            Keyframe.ofFloat(0.8f, 1.1f),
            Keyframe.ofFloat(0.9f, 1.1f),
            Keyframe.ofFloat(1f, 1f),
        )

        // Matches the X keyframes, so the view scales uniformly.
        val keyframeScaleY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.1f, 0.9f),
            Keyframe.ofFloat(0.2f, 0.9f),
            Keyframe.ofFloat(0.3f, 1.1f),
            Keyframe.ofFloat(0.4f, 1.1f),
            Keyframe.ofFloat(0.5f, 1.1f),
            Keyframe.ofFloat(0.6f, 1.1f),
            Keyframe.ofFloat(0.7f, 1.1f),
            Keyframe.ofFloat(0.8f, 1.1f),
            Keyframe.ofFloat(0.9f, 1.1f),
            Keyframe.ofFloat(1f, 1f),
        )

        // Rotation holds at the negative value from 0.1 to 0.2, then flips sign every tenth.
        val keyframeRotation = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.1f, -3f * shakeFactor),
            Keyframe.ofFloat(0.2f, -3f * shakeFactor),
            Keyframe.ofFloat(0.3f, 3f * shakeFactor),
            Keyframe.ofFloat(0.4f, -3f * shakeFactor),
            Keyframe.ofFloat(0.5f, 3f * shakeFactor),
            Keyframe.ofFloat(0.6f, -3f * shakeFactor),
            Keyframe.ofFloat(0.7f, 3f * shakeFactor),
            Keyframe.ofFloat(0.8f, -3f * shakeFactor),
            Keyframe.ofFloat(0.9f, 3f * shakeFactor),
            Keyframe.ofFloat(1f, 0f),
        )

        // All three holders share one 1000 ms timeline, so each 0.1 step spans 100 ms.
        return ObjectAnimator.ofPropertyValuesHolder(
            view,
            keyframeScaleX,
            keyframeScaleY,
            keyframeRotation,
        ).setDuration(1000L)
    }
}
