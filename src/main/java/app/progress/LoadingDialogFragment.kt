/*
 * Shows a full-screen, dimmed progress dialog whose bar is driven by a main-thread Handler loop.
 * initViews locks dismissal and applies the constructor's cancel flag, onResume starts the tick
 * loop and onPause stops it, so the bar moves only while the fragment is resumed. When the bar
 * first wraps, the handler sets dismissEnabled and cancelability, and both stay on while the bar
 * keeps cycling.
 */
package app.progress

import RewardDialogViews.BaseViewModel
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.base.BaseDialogFragment

/**
 * cancelable only sets the starting cancelability; after the first full cycle the handler forces
 * it to true whatever was passed.
 */
class LoadingDialogFragment(private val cancelable: Boolean = false) :
    BaseDialogFragment<BaseViewModel>() {


    // Advances the progress bar one step every 30 ms; at 100 it restarts and the dialog becomes closable.
    inner class ProgressHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // If the bar starts at 0, the else branch first runs on the 101st tick, about 3 s in.
            if (requireBinding().progressBar.progress < 100) {
                requireBinding().progressBar.progress++
            } else {
                requireBinding().progressBar.progress = 0
                dismissEnabled = true
                setCancelable(true)
            }
            // Reschedules every time, so the loop ends only through removeMessages in onPause; the
            // what code 1 must match that call.
            sendEmptyMessageDelayed(1, 30)
        }
    }

    /**
     * Lazy, so the Handler is built on first use in onResume; as an inner class it holds a
     * reference to this fragment.
     */
    private val progressHandler by lazy { ProgressHandler() }

    private fun requireBinding(): BaseViewModel {
        return binding
    }

    override fun getDimAmount(): Float = 0.9f
    override fun getWidth(): Int = FrameLayout.LayoutParams.MATCH_PARENT
    override fun getHeight(): Int = FrameLayout.LayoutParams.MATCH_PARENT
    override fun isTrackingEnabled() = false
    override fun getTrackingName() = StringHelper.decode("", "")

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): BaseViewModel {
        // Inflates with the context's own LayoutInflater rather than the one passed in.
        val systemInflater = requireContext().getSystemService(Strings.decode("", "")) as LayoutInflater
        return BaseViewModel.inflate(systemInflater, container, false)
    }

    override fun initViews() {
        // Reset here so each new view starts locked until the handler finishes a cycle.
        dismissEnabled = false
        isCancelable = cancelable
    }

    override fun onPause() {
        super.onPause()
        // Without this, the self-rescheduling loop would keep touching the binding while the
        // fragment is paused.
        progressHandler.removeMessages(1)
    }

    override fun onResume() {
        super.onResume()
        // The first tick is posted at once; later ticks schedule themselves 30 ms apart.
        progressHandler.sendEmptyMessage(1)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Removes this fragment if already added before showing it; failures are ignored.
        try {
            // commit is asynchronous, so the removal is queued ahead of the add transaction that
            // super.show queues.
            manager.beginTransaction().remove(this)
                .commit()
            super.show(manager, tag)
        } catch (_: Exception) {

        }

    }
}
