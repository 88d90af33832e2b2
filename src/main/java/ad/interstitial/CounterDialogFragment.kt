/*
 * Shows a full-screen counter dialog that the user cannot cancel: it plays a sound, shows an
 * amount taken from the app config's upload limit value, then runs a staged reveal. After 500 ms
 * the fade view animates in, and only when that animation ends does a second coroutine wait 180 ms
 * and scale the scale layer up. The dismiss button closes the dialog and posts two events to the
 * shared EventHub.
 */
package ad.interstitial

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import app.base.AppConfig
import app.base.BaseDialogFragment
import app.databinding.CounterDialogBinding
import app.dialog2.WalletPlaceholder
import app.permission.setVisible
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.sound.SoundPlayer
import app.ad.track.StringHelper
import com.app.mobile.ui.core.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CounterDialogFragment : BaseDialogFragment<CounterDialogBinding>() {
    override fun getTrackingName(): String = StringHelper.decode("", "")
    override fun getHeight(): Int = -1
    override fun getWidth(): Int = -1
    override fun getGravity(): Int = 48
    override fun getDimAmount(): Float = 0.9f

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CounterDialogBinding  = CounterDialogBinding.inflate(inflater,container,false)

    override fun initViews() {
        setTouchable(false)
        this.isCancelable = false

        SoundPlayer.play(R.raw.counter_sound)

        val num = AppConfig.instance.uploadLimits.value

        // Sets a first amount string from zeroString, sized by the digit counts of num/100. For
        // example, num=300 gives "3", so zeroString(1); num=250 gives "2.5", so it splits the text
        // into integer and fraction parts and sizes each part.
        if (num % 100 == 0) {
            binding.amountView.setAmount(FirstTaskManager.instance
                .zeroString((num / 100).toString().length),false)
        } else {
            val item = (num / 100.toFloat()).toString()
                .split(StringHelper.decode("", ""))
            binding.amountView.setAmount("${FirstTaskManager.instance
                .zeroString(item[0].length)}.${FirstTaskManager.instance
                .zeroString(item[1].length)}",false)
        }

        // Sets the amount again from the same value, divided by the configured divisor. A multiple
        // of 100 takes integer division; with a divisor of 100, num=300 shows "3" and num=250
        // takes the float branch and shows "2.5".
        if (num % 100 == 0) {
            binding.amountView.setAmount(
                (num / AppConfig.instance.uploadLimits.divisor).toString(),false)
        } else {
            binding.amountView.setAmount(
                (num / AppConfig.instance.uploadLimits.divisor.toFloat()).toString(),false)
        }
        // Running in lifecycleScope means both delays are cancelled with the fragment's lifecycle
        // and do not touch the binding afterwards.
        lifecycleScope.launch {
            delay(500)
            binding.fadeView.setVisible()
            ValueAnimator.ofFloat(0.20f,1f).apply {
                this.duration = 150
                addUpdateListener { binding.fadeView.alpha = (it.animatedValue as Float)}
                addListener(object :Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The listener callback does not suspend, so a new coroutine is needed to
                        // wait 180 ms before the scale step starts.
                        lifecycleScope.launch {
                            delay(180)
                            binding.scaleLayer.setVisible()
                            ValueAnimator.ofFloat(0.7f,1f).apply {
                                this.duration = 250
                                this.interpolator = LinearInterpolator()
                                addUpdateListener {
                                    binding.scaleLayer.scaleX = (it.animatedValue as Float)
                                    binding.scaleLayer.scaleY = (it.animatedValue as Float)
                                }
                            }.start()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }.start()
        }

        binding.dismissButton.setOnClickListener {
            onDismissClick(it)
        }

        setTouchable(false)
        this.isCancelable = false
    }

    /**
     * The clicked view is made unclickable first, so a quick second tap cannot dismiss again or
     * post the events twice. Each event is keyed by its class name.
     */
    private fun onDismissClick(view: View) {
        view.isClickable = false
        dismissAllowingStateLoss()
        val marker = EmptyMarker()
        val registry = ScopedViewModels
        registry.getViewModel(EventHub::class.java).post(EmptyMarker::class.java.name, marker, 0L)
        val wallet = WalletPlaceholder()
        registry.getViewModel(EventHub::class.java).post(WalletPlaceholder::class.java.name, wallet, 0L)
    }
}
