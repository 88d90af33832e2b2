/*
 * Shows a full-screen dialog, dimmed at 0.9, whose progress bar cycles from 0 to 100. The bar is
 * driven by a main-looper handler that keeps posting message code 1 to itself. The handler is
 * created lazily, started in onResume and stopped in onPause, so the bar only moves while the
 * fragment is resumed. initViews blocks dismissal and applies the constructor's cancelable flag;
 * each wrap past 100 turns both dismissEnabled and isCancelable on.
 */
package app.progress

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import app.base.BaseDialogFragment
import app.ad.track.StringHelper
import RewardDialogViews.DataItem

class PrimaryProgressDialog(val cancelable: Boolean = false) : BaseDialogFragment<DataItem>() {

    // Advances the bar one step every 30 ms; at 100 it starts over and the dialog becomes closable.
    inner class ProgressTickHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // From 0, the first message runs at once and each later one waits 30 ms, so the bar
            // reaches 100 after about 3 s and the next tick wraps it.
            if (binding.progressBar.progress < 100) {
                binding.progressBar.progress += 1
            } else {
                binding.progressBar.progress = 0
                dismissEnabled = true
                isCancelable = true
            }
            // Rescheduling on every tick keeps the loop alive until onPause removes pending code-1
            // messages.
            sendEmptyMessageDelayed(1, 30)
        }
    }

    val handlerLazy: Lazy<ProgressTickHandler> = lazy { ProgressTickHandler() }
    val progressHandler: ProgressTickHandler get() = handlerLazy.value

    override fun getHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT
    override fun getWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT
    override fun getDimAmount(): Float = 0.9f

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DataItem =
        DataItem.inflate(requireContext().getSystemService(StringHelper.decode("", "")) as LayoutInflater, container, false)

    override fun initViews() {
        dismissEnabled = false
        isCancelable = cancelable
    }

    override fun isTrackingEnabled(): Boolean = false
    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun onResume() {
        super.onResume()
        progressHandler.sendEmptyMessage(1)
    }

    override fun onPause() {
        super.onPause()
        // A later resume sends a fresh message, so the bar continues from its current value rather
        // than from 0.
        progressHandler.removeMessages(1)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Removing first stops a repeated show on the same instance from adding it twice;
            // exceptions from either call are caught here and never reach the caller.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
        }
    }
}
