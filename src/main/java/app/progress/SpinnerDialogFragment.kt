/*
 * Shows a dialog whose image spins without end once its views are set up. initViews hands the
 * bound image to startRotation, which builds and starts an infinitely repeating animator. show
 * removes the fragment before showing it again and swallows any exception.
 */
package app.progress

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.ad.track.Strings
import app.base.BaseDialogFragment
import app.reward.RewardDialogViews.SpinnerDialogBinding

class SpinnerDialogFragment : BaseDialogFragment<SpinnerDialogBinding>() {

    override fun getTrackingName() = Strings.decode("", "")

    override fun getHeight() = -1

    override fun getWidth() = -1

    override fun initViews() {
        startRotation(binding.image)
    }

    fun startRotation(image: ImageView) {
        // Runs from 0 to 360 every 800 ms at a constant speed of 0.45 per ms and repeats forever;
        // the animator is held in no field, so this class never cancels it.
        ObjectAnimator.ofFloat(image, Strings.decode("", ""), 0.0f, 360.0f).apply {
            duration = 800

            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE

            start()
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        requireContext().getSystemService(Strings.decode("", ""))
            .let { it as LayoutInflater }
            .let { SpinnerDialogBinding.inflate(it, container, false) }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            manager.beginTransaction()
                .remove(this).commit()
            super.show(manager, tag)
        } catch (_: Exception) {
        }
    }
}
