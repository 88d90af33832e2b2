/*
 * Makes a button pulse by running a set of two animators on itself, then scheduling startPulse
 * again through a Handler message after zoomInterval plus a fixed gap. startPulse builds the main
 * set lazily on the first call and picks its keyframes by useStyle2. In style 2, an end listener
 * chains further runs: the main set plays, plays again, and then a separate restart set plays.
 * stopPulse removes the queued message and cancels the main set if it is running.
 */
package app.animation2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatButton
import app.ad.track.Strings

class PulseButton : AppCompatButton {
    private var mainSet: AnimatorSet? = null
    private var restartSet: AnimatorSet? = null

    /**
     * This is read only when mainSet is first built, so changing it after the first startPulse
     * does not switch styles.
     */
    private var useStyle2: Boolean = false
    /**
     * In style 2 this alternates, so each pulse runs the main set, the main set again after 150
     * ms, then the restart set after 200 ms.
     */
    private var restartPending: Boolean = false
    /**
     * This value is in ms and is added to a per-style gap to time the next startPulse. With the
     * default 2500 and style 1, a pulse starts every 4500 ms.
     */
    private var zoomInterval: Long = 2500L



    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!, attrs, defStyleAttr
    )


    /**
     * The no-argument Handler constructor binds the handler to the Looper of the thread that
     * creates the view. Every message calls startPulse, which keeps the pulse repeating.
     */
    private val handler2: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            startPulse()
        }
    }

    fun setUseStyle2(useStyle2: Boolean) {
        this.useStyle2 = useStyle2
    }

    fun setZoomInterval(zoomInterval: Long) {
        this.zoomInterval = zoomInterval
    }

    fun startPulse() {
        if (mainSet == null) {
            if (useStyle2) {
                val animator = ObjectAnimator.ofFloat(
                    this,
                    Strings.decode("", ""),
                    *floatArrayOf(1f, 1.1f, 0.97f, 1.02f, 1f)
                )
                val animator2 = ObjectAnimator.ofFloat(
                    this,
                    Strings.decode("", ""),
                    *floatArrayOf(1f, 1.1f, 0.97f, 1.02f, 1f)
                )

                animator.interpolator = LinearInterpolator()
                animator2.interpolator = LinearInterpolator()



                mainSet = AnimatorSet()
                mainSet!!.playTogether(animator, animator2)
                // A duration set on an AnimatorSet is applied to each child, so both animators run
                // their five keyframes over 500 ms.
                mainSet!!.duration = 500L

                mainSet!!.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The restart set is built on the first end of the main set and reused
                        // afterwards.
                        if (restartSet == null) {
                            val animator3 = ObjectAnimator.ofFloat(
                                this@PulseButton,
                                Strings.decode("", ""),
                                *floatArrayOf(1f, 1.08f, 0.97f, 1.025f, 1f)
                            )
                            val animator4 = ObjectAnimator.ofFloat(
                                this@PulseButton,
                                Strings.decode("", ""),
                                *floatArrayOf(1f, 1.08f, 0.97f, 1.025f, 1f)
                            )
                            animator3.interpolator = LinearInterpolator()
                            animator4.interpolator = LinearInterpolator()
                            restartSet = AnimatorSet()
                            restartSet!!.playTogether(animator3, animator4)
                            restartSet!!.duration = 600L
                        }
                        if (restartPending) {
                            restartPending = false
                            handler2.postDelayed({ this@PulseButton.restartSet!!.start() }, 200L)
                        } else {
                            handler2.postDelayed({ this@PulseButton.mainSet!!.start() }, 150L)
                            restartPending = true
                        }
                    }
                })
            } else {
                val animator = ObjectAnimator.ofFloat(
                    this,
                    Strings.decode("", ""),
                    *floatArrayOf(1f, 1.15f, 1f)
                )
                val animator2 = ObjectAnimator.ofFloat(
                    this,
                    Strings.decode("", ""),
                    *floatArrayOf(1f, 1.15f, 1f)
                )
                // With repeatCount 1, each animator plays twice. Together with the 1000 ms set
                // duration, one pulse lasts 2000 ms, the same figure used as the style 1 gap
                // below.
                animator.repeatCount = 1
                animator2.repeatCount = 1

                mainSet = AnimatorSet()
                mainSet!!.interpolator = LinearInterpolator()
                mainSet!!.playTogether(animator, animator2)
                mainSet!!.duration = 1000L
            }
        }
        // This guard stops a call made while the set is running from restarting it or queuing an
        // extra message.
        if (!mainSet!!.isStarted) {
            mainSet!!.start()
            // For style 2 with the default interval, the next startPulse is scheduled 2500 + 1450
            // = 3950 ms after this one.
            val intv: Int = if (useStyle2) 1450 else 2000
            handler2.sendEmptyMessageDelayed(0, zoomInterval + intv)
        }
    }


    fun stopPulse() {
        // Removing message 0 drops the queued startPulse, so the timed cycle stops.
        handler2.removeMessages(0)

        if (mainSet != null && mainSet!!.isStarted) {
            mainSet!!.cancel()
        }
    }
}
