/*
 * Shows a confirmation dialog whose progress bar fills from zero toward a stored amount while the
 * remaining-amount label slides sideways in step, both over 800 ms. The stored amount sets the
 * label text and also scales the animation. initViews sets the slide width, wires the buttons and
 * starts the animation. Confirming reports an event, runs the caller's callback and then dismisses
 * the dialog.
 */
package app.countdown

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import RewardDialogViews.CountdownDialogBinding
import EllaVio.EventReporter
import app.ad.track.Strings.StringHelper
import app.settings.AppSettings
import app.base.BaseDialogFragment
import app.cluster.AppContextHolder

/**
 * Dialog that animates a progress bar up to the stored value and runs [onConfirm] when confirmed.
 */
class CountdownDialog2 : BaseDialogFragment<CountdownDialogBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(): CountdownDialog2 = CountdownDialog2()
    }

    override fun getTrackingName(): String = StringHelper.decode("", "")

    /**
     * Read once when the fragment is constructed. If the setting is absent, 7990 is used, and that
     * value drives both the label and the animation.
     */
    private val totalMillis: Long =
        AppSettings.instance().getLong(StringHelper.decode("", ""), 7990L)

    /**
     * This is the amount still missing from a 10,000 ceiling. With the default 7990 it is 2010,
     * and it turns negative if the stored value exceeds 10,000.
     */
    private val remainingMillis: Long = 10_000L - totalMillis

    private var progressPercent: Float = 50f
    var onConfirm: () -> Unit = {}

    /**
     * JvmName stops this function from clashing on the JVM with the setter generated for the
     * onConfirm property, which has the same name and signature.
     */
    @JvmName("applyOnConfirm")
    fun setOnConfirm(block: () -> Unit) {
        onConfirm = block
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        CountdownDialogBinding.inflate(inflater, container, false)

    override fun initViews() {
        // When a context is present, this replaces the 50 default with 70% of the screen width.
        // For example, a width of 1080 gives 756.
        context?.let { progressPercent = AppContextHolder.getScreenWidth() * 0.7f }

        binding.cancelButton.setOnClickListener(::onCancelClicked)
        binding.confirmButton.setOnClickListener(::onConfirmClicked)

        binding.remainingText.text = String.format(
            StringHelper.decode("", ""), DailyQuota.formatMoney(remainingMillis)
        )

        startCountdownAnimation()
    }

    private fun startCountdownAnimation() {
        // With a zero amount the bar stays empty and the label does not move.
        if (totalMillis == 0L) return

        // Integer division scales the amount to bar units, so 7990 gives 79.
        val maxProgress = (totalMillis / 100).toInt()
        val progressAnimator = ValueAnimator.ofInt(0, maxProgress).apply {
            duration = 800
            addUpdateListener { updateProgress(it) }
        }

        // The slide distance grows with the amount, so 756 * 79 * 0.01 is about 597.
        val targetOffset = progressPercent * maxProgress * 0.01f
        val translateAnimator = ObjectAnimator.ofFloat(
            binding.remainingText, StringHelper.decode("", ""), 0f, targetOffset
        ).apply {
            duration = 800
            addUpdateListener { /* no-op */ }
        }

        AnimatorSet().apply {
            playTogether(progressAnimator, translateAnimator)
            start()
        }
    }

    private fun updateProgress(animator: ValueAnimator) {
        // This cast holds because the animator was built with ofInt.
        val value = animator.animatedValue as Int
        binding.progressBar.progress = value
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        EventReporter.trackEvent(StringHelper.decode("", ""))
        onConfirm()
        dismiss()
    }
}
