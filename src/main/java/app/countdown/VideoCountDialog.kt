/*
 * Asks the user to confirm watching a video, showing the count from
 * VideoQuota.DailyQuota.getCount() with the number highlighted, and a pulsing view. Each of the
 * three buttons records an event and dismisses the dialog. Only the confirm button then runs the
 * onConfirm callback, which callers set through setOnConfirm before the dialog is shown. The pulse
 * animation starts in initViews and repeats without end.
 */
package app.countdown

import RewardDialogViews.VideoCountBinding
import android.animation.ValueAnimator
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import app.base.BaseDialogFragment
import com.app.mobile.ui.core.R
import EllaVio.EventReporter
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.permission.setInvisible

class VideoCountDialog : BaseDialogFragment<VideoCountBinding>() {

    /**
     * Defaults to a no-op, so confirming without a callback set only dismisses the dialog.
     */
    var onConfirm: (() -> Unit) = {}

    /**
     * The var already produces a JVM setter named setOnConfirm, so this function needs a different
     * JVM name to avoid a clashing signature.
     */
    @JvmName("applyOnConfirm")
    fun setOnConfirm(block: () -> Unit) {
        onConfirm = block
    }

    companion object {
        @JvmStatic
        fun newInstance() = VideoCountDialog()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        VideoCountBinding.inflate(inflater, container, false)

    override fun getTrackingName(): String = Strings.decode("", "")

    override fun initViews() {
        binding.titleView.setPrimaryText(Strings.decode("", ""))
        binding.titleView.setSecondaryText(Strings.decode("", ""))

        val videoCnt = VideoQuota.DailyQuota.getCount()
        // A count of zero or less hides the text but keeps its space, because the view is made
        // invisible rather than gone.
        if (videoCnt > 0) {
            showVideoCount(videoCnt, requireContext())
        } else {
            binding.countText.setInvisible()
        }
        binding.dismissButton.setOnClickListener {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            dismiss()
        }
        binding.confirmButton.setOnClickListener {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            dismiss()
            // dismiss runs first, so the callback fires after the dialog has been asked to close.
            onConfirm.invoke()
        }
        binding.cancelButton.setOnClickListener {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            dismiss()
        }
        startPulseAnimation()
    }

    // Endlessly scales the pulse view down to 80% and back.
    fun startPulseAnimation() {
        val animator = ValueAnimator.ofFloat(1f, 0.8f, 1f)
        animator.duration = 600
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        animator.addUpdateListener { animation ->
            val scale = animation.animatedValue as Float
            binding.pulseView.scaleX = scale
            binding.pulseView.scaleY = scale
        }
        animator.start()
    }

    fun showVideoCount(videoCnt: Int, context: Context) {
        val text = String.format(Strings.decode("", ""), videoCnt.toString())
        val spanString = SpannableString(text)
        val textColor = ResourcesCompat.getColor(context.resources, R.color.count_highlight, context.theme)
        val numSpan = ForegroundColorSpan(textColor)
        val highlightSpan = ForegroundColorSpan(textColor)
        val numRegion = videoCnt.toString()
        val highlightRegion = Strings.decode("", "")
        // indexOf finds the first match. With a count of 12, the span covers the first "12" in the
        // formatted text, so matching digits earlier in the template would take the span instead.
        spanString.setSpan(numSpan, text.indexOf(numRegion), text.indexOf(numRegion) + numRegion.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spanString.setSpan(
            highlightSpan,
            text.indexOf(highlightRegion),
            text.indexOf(highlightRegion) + highlightRegion.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.countText.text = spanString
    }
}
