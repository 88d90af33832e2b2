/*
 * Shows a progress dialog that starts blocked from dismissal, plays a sound when its views are set
 * up, and drives its bar from a main-thread Handler. onResume posts message 1, each handled
 * message moves the bar and reposts itself, and onPause removes pending ones, so the loop runs
 * only while the fragment is resumed. After the bar wraps past 100, the dialog becomes dismissible
 * and cancelable.
 */
package app.progress

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.ad.track.Strings
import app.base.BaseDialogFragment
import app.reward.RewardDialogViews.ProgressDialogBinding
import app.sound.RawSounds
import com.app.mobile.ui.core.R

class ProgressDialogFragment(
    private val cancelable: Boolean = false,
) : BaseDialogFragment<ProgressDialogBinding>() {

    /**
     * Created lazily on first use, which is the post in onResume.
     */
    val handler by lazy { ProgressHandler() }

    override fun getTrackingName() = Strings.decode("", "")

    override fun getDimAmount() = 0.0f

    override fun getHeight() = -1

    override fun getWidth() = -1

    override fun initViews() {
        dismissEnabled = false
        isCancelable = cancelable

        RawSounds.play(R.raw.progress_sound)
    }

    override fun isTrackingEnabled() = false

    // Advances the bar every 30 ms; once full it restarts and the dialog becomes dismissible.
    inner class ProgressHandler : Handler(Looper.getMainLooper()) {

        override fun handleMessage(message: Message) {
            binding.progressBar.run {
                // From 0 it takes 100 messages to reach 100, and the 101st resets it to 0 and
                // unlocks dismissal, which is about 3 s at 30 ms per message.
                if (progress < 100) {
                    progress++
                }
                else {
                    progress = 0

                    dismissEnabled = true
                    isCancelable = true
                }
            }

            // Reposted as message 1 so that removeMessages(1) in onPause stops the loop.
            sendEmptyMessageDelayed(1, 30)
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        requireContext().getSystemService(Strings.decode("", ""))
            .let { it as LayoutInflater }
            .let { ProgressDialogBinding.inflate(it, container, false) }

    override fun onPause() {
        super.onPause()

        handler.removeMessages(1)
    }

    override fun onResume() {
        super.onResume()

        handler.sendEmptyMessage(1)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Removes this fragment before showing it again; an exception from either step is
            // swallowed and the dialog stays unshown.
            manager.beginTransaction()
                .remove(this).commit()
            super.show(manager, tag)
        } catch (_: Exception) {
        }
    }
}
