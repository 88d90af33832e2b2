/*
 * A button whose background is a SpinnerDrawable kept in step with the button's enabled state,
 * touches and visibility. Each constructor calls init, which installs the drawable, sets its state
 * from isEnabled and fixes white 18sp text. Touches switch the state between pressed and released.
 * Disabling forces the disabled state and stops the animation, and hiding the view stops a running
 * one. startSpinner and stopSpinner drive the animation directly.
 */
package app.animation2

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatButton

/**
 * A button whose background is a spinner drawable that can be animated.
 * Spin states: 1 = released, 2 = pressed, 3 = disabled.
 */
class SpinnerButton : AppCompatButton {
    @JvmField
    var spinner = SpinnerDrawable()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        this.background = spinner
        val state = (if (isEnabled) 1 else 3)
        spinner.setSpinState(state)
        this.setTextColor(Color.WHITE)
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f)
    }

    fun startSpinner() {
        spinner.start()
    }

    fun stopSpinner() {
        spinner.stop()
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (this.isEnabled) {
            // Only ACTION_UP returns the state to released. Every other action, including
            // ACTION_CANCEL, and a null event show pressed, and the event still goes to super
            // either way.
            if (ev != null && ev.action == MotionEvent.ACTION_UP)
                spinner.setSpinState(1)
            else
                spinner.setSpinState(2)
        }
        return super.onTouchEvent(ev)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Called from the super constructor before the spinner is initialised
        if (null == spinner) return
        if (enabled)
            spinner.setSpinState(1)
        else {
            spinner.setSpinState(3)
            spinner.stop()
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Called from the super constructor before the spinner is initialised
        if (null == spinner) return
        if (spinner.isRunning && (visibility == View.INVISIBLE || visibility == View.GONE))
            spinner.stop()
    }
}
