/*
 * Shows a full-screen reward dialog that cannot be dismissed by back or outside taps, displays a
 * cash text passed in through its arguments, and reveals a close button after two seconds.
 * initViews reads the argument, runs an entrance bounce, and starts three looping animations only
 * once the bounce ends. All four animators go to the base class's cancelOnDestroyView. Confirming
 * shows a task dialog on the activity's fragment manager and then dismisses this one; closing only
 * dismisses.
 */
package app.dialog2

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import androidx.lifecycle.lifecycleScope
import app.ad.track.StringHelper
import app.ads3.AdSlotManager
import app.base.BaseDialogFragment
import RewardDialogViews.CashDialogBinding
import app.util.StatusBarHelper
import com.app.mobile.ui.core.createTaskDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.setVisible

class CashDialog : BaseDialogFragment<CashDialogBinding>() {

    companion object {
        /**
         * Delegates to newInstance, so both factories build the same arguments bundle.
         */
        fun create(cashNum: String?): CashDialog = newInstance(cashNum)

        fun newInstance(cashNum: String?): CashDialog {
            return CashDialog().apply {
                // The amount lives in the arguments Bundle so it survives fragment recreation;
                // initViews reads it back under the same decoded key.
                arguments = Bundle().apply {
                    putString(
                        StringHelper.decode("", ""),
                        cashNum
                    )
                }
            }
        }
    }

    /**
     * Overwritten in initViews by the argument, or by a decoded fallback when the bundle or entry
     * is null.
     */
    var message: String = StringHelper.decode("", "")

    override fun initViews() {
        AdSlotManager.Companion.getLazyInstance().fetchAd(2000)
        message = arguments
            ?.getString(StringHelper.decode("", ""))
            ?: StringHelper.decode("", "")
        // With both outside touches and back disabled, the two buttons are the only way out.
        setCanceledOnTouchOutside(false)
        isCancelable = false
        // REVERSE with INFINITE makes the confirm button pulse 1 → 0.9 → 1 endlessly, each leg
        // taking 350 ms.
        val scalePropertyValuesHolder = ValueAnimator.ofFloat(1f, 0.9f).apply {
            addUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue as Float
                binding.confirmButton.scaleX = value
                binding.confirmButton.scaleY = value
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350
        }

        // Shrinks fadeView to zero size and back on the same 350 ms rhythm as the pulse.
        val fadePropertyValuesHolder = ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue as Float
                binding.fadeView.scaleX = value
                binding.fadeView.scaleY = value
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350
        }

        // The same value drives both axes, so slideView moves along a diagonal.
        val translationPropertyValuesHolder = ValueAnimator.ofFloat(50f).apply {
            addUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue as Float
                binding.slideView.translationX = value
                binding.slideView.translationY = value
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350
        }

        // Entrance: entranceView grows from 30% to full scale and opacity in 300 ms, and the
        // overshoot interpolator carries it briefly past its final size before settling.
        val bounceAnimator = ValueAnimator.ofFloat(0.3f, 1.0f).apply {
            addUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue as Float
                binding.entranceView.scaleX = value
                binding.entranceView.scaleY = value
                binding.entranceView.alpha = value
            }
            interpolator = OvershootInterpolator()
            duration = 300
            // Start the looping animations once the entrance animation has finished
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // The loops start here rather than earlier so they never run while the entrance is
                // still playing.
                override fun onAnimationEnd(animation: Animator) {
                    scalePropertyValuesHolder.start()
                    fadePropertyValuesHolder.start()
                    translationPropertyValuesHolder.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
        bounceAnimator.start()
        cancelOnDestroyView(bounceAnimator, scalePropertyValuesHolder, fadePropertyValuesHolder, translationPropertyValuesHolder)
        // Runs in the fragment's lifecycleScope, so the delayed reveal of the close button is tied
        // to the fragment's lifecycle.
        lifecycleScope.launch {
            delay(2000)
            binding.closeButton.setVisible()
        }
        binding.messageText.text = message
        // The task dialog is attached to the activity's manager, not this fragment's, because this
        // dialog dismisses itself right after; dismissAllowingStateLoss avoids the exception plain
        // dismiss throws once state has been saved.
        binding.confirmButton.setOnClickListener {
            val taskDialog =
                createTaskDialog(StringHelper.decode("", ""))
            taskDialog.show(
                requireActivity().supportFragmentManager,
                StringHelper.decode("", "")
            )
            dismissAllowingStateLoss()
        }
        binding.closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun getTrackingName(): String = StringHelper.decode("", "")

    /**
     * Zero dim together with MATCH_PARENT size lets the dialog's own layout cover the screen
     * without a dimmed backdrop.
     */
    override fun getDimAmount(): Float = 0f

    override fun getWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CashDialogBinding =
        CashDialogBinding.inflate(inflater, container, false)

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the transparent status bar returns after the user comes
        // back from another screen.
        StatusBarHelper.setStateBarTrans(requireActivity(), true)
    }
}
