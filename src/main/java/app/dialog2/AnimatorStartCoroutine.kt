/*
 * Waits 500 milliseconds in the calling coroutine, then starts the animator.
 */
package app.dialog2

import android.animation.ValueAnimator
import kotlinx.coroutines.delay

suspend fun AnimatorStartCoroutine(animator: ValueAnimator) {
    delay(500)
    animator.start()
}
