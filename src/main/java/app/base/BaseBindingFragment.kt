/*
 * Gives fragments a shared lifecycle built around a view binding. onCreateView builds the binding
 * through createBinding and keeps it in binding. onViewCreated reports a create event and then
 * calls initViews. onResume sets or clears the secure window flag and stamps the start time, and
 * onPause reports a hide event carrying the time elapsed since that stamp. All event reports are
 * gated by isTrackingEnabled, and the helper methods forward to the hosting activity only when it
 * is a BaseActivity.
 */
package app.base

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import EllaVio.EventReporter
import app.events.EventNames
import app.permission.FeatureSwitch
import app.ad.track.Strings as StringDecoder

abstract class BaseBindingFragment<VB : ViewBinding> : Fragment() {

    /**
     * Set in onResume and subtracted in onPause, so a screen resumed at 5000 ms and paused at 6200
     * ms reports a takeTime of 1200.
     */
    private var startTime: Long = 0
    /**
     * Assigned only in onCreateView, and reading it earlier throws, which is why hideKeyboard
     * checks isInitialized first.
     */
    lateinit var binding: VB

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    open val isTrackingEnabled: Boolean
        get() = true
    abstract fun getScreenName(): String

    abstract fun initViews()

    open val isSecureScreenEnabled: Boolean
        get() = false
    fun notifyHostOne() {
        val host = activity
        if (host is BaseActivity) {
            host.onHostActionOne()
        }
    }

    /**
     * Unlike notifyHostOne and notifyHostThree, which read the nullable activity and do nothing
     * when detached, this uses requireActivity and throws when the fragment has no activity.
     */
    fun notifyHostTwo() {
        val host = requireActivity()
        if (host is BaseActivity) {
            host.onHostActionTwo()
        }
    }

    fun notifyHostThree() {
        val host = activity
        if (host is BaseActivity) {
            host.onHostActionThree()
        }
    }

    /**
     * The hint is shown by the activity using its own supportFragmentManager.
     */
    fun showHint(hintTextRes: Int) {
        val host = requireActivity()
        if (host is BaseActivity) {
            val fragmentManager = requireActivity().supportFragmentManager
            host.showHint(hintTextRes, fragmentManager)
        }
    }

    fun setHintText(hintText: String = "") {
        val host = requireActivity()
        if (host is BaseActivity) {
            val fragmentManager = requireActivity().supportFragmentManager
            host.showHintText(hintText, fragmentManager)
        }
    }

    fun hideKeyboard() {
        if (::binding.isInitialized && context != null) {
            // The fetched system service is cast straight to InputMethodManager, and the root
            // view's window token tells it which window's keyboard to hide.
            val service = context?.getSystemService(StringDecoder.decode("", "")) as InputMethodManager
            service.hideSoftInputFromWindow(binding.root.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        if (isTrackingEnabled) {
            EventReporter.recordEvent(action = EventNames.eventName(getScreenName(), "_hide"), takeTime = SystemClock.elapsedRealtime() - startTime)
        }
    }

    override fun onResume() {
        super.onResume()
        // Block screenshots and screen recording while the switch is on
        if (FeatureSwitch.enabled) {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // The hide event in onPause measures takeTime from this stamp.
        startTime = SystemClock.elapsedRealtime()
        if (isTrackingEnabled) {
            EventReporter.recordEvent(action = EventNames.eventName(getScreenName(), "_show"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (isTrackingEnabled) {
            EventReporter.recordEvent(action = EventNames.eventName(getScreenName(), "_create"))
        }
        // Runs after the create event is reported, once the binding already exists.
        initViews()
    }

    open fun onBindingReady() {
    }

    // The host's back key asks the shown tab first: when onReturn() is true it calls navigateBack()
    open fun onReturn(): Boolean = false

    open fun navigateBack() {}
}
