/*
 * Shows a full-screen dialog with no dimming that plays an animation once, below the status bar
 * and top bar, and closes itself when the animation finishes. initViews sets the top margin, loads
 * the animation and its image assets, adds the end listener and then starts playback. The
 * listener's end callback is what dismisses the dialog. onResume switches the status bar to light
 * mode each time the dialog resumes.
 */
package app.ads4

import android.animation.Animator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.ad.track.Strings.StringHelper
import app.base.BaseDialogFragment
import app.databinding.BottomSheetBinding
import app.util.getStatusBarHeight
import app.util.setStatusBarLightMode
import com.app.mobile.ui.core.R

class HomeBottomSheetFragment : BaseDialogFragment<BottomSheetBinding>() {

    override fun initViews() {
        val params = binding.animationView.layoutParams as FrameLayout.LayoutParams
        // Place the animation below the status bar and the top bar
        val statusBarHeight = requireContext().getStatusBarHeight()
        val tripHeight = resources.getDimension(R.dimen.top_bar_height)
        // The summed height is truncated by toInt, so a 24 px status bar and a 56.5 px top bar
        // give a top margin of 80.
        params.setMargins(0, (statusBarHeight + tripHeight).toInt(), 0, 0)
        binding.animationView.apply {
            setAnimation(StringHelper.decode("",""))
            setImageAssetsFolder(StringHelper.decode("",""))
            // A repeat count of 0 plays the animation a single time, so onAnimationEnd is reached
            // after one pass.
            setRepeatCount(0)
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // This call lets the dialog close even when the end arrives after the host has
                    // saved its state, where a plain dismiss would throw.
                    dismissAllowingStateLoss()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            playAnimation()
        }
    }

    override fun getTrackingName(): String = StringHelper.decode("","")

    override fun onResume() {
        super.onResume()
        requireActivity().setStatusBarLightMode(true)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): BottomSheetBinding {
        return BottomSheetBinding.inflate(inflater, container, false)
    }

    /**
     * MATCH_PARENT for both sizes plus a dim amount of 0 makes the dialog cover the window without
     * darkening what lies behind it.
     */
    override fun getWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT
    override fun getHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getDimAmount(): Float = 0f
}
