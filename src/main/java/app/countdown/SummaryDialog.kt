/*
 * Shows the reward for the current task, the running total and the amount still missing from
 * 10,000, and advances the stored task counter. initViews does all of this in one pass. It reads
 * the counter, looks up that task's quota, saves the counter plus one, adds the quota to the
 * stored total, and shows the three figures with the amounts highlighted. The countdown view is
 * stopped on pause, and the cancel button reports an event before dismissing.
 */
package app.countdown

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import RewardDialogViews.SummaryDialogBinding
import EllaVio.EventReporter
import app.ad.track.Strings.StringHelper
import app.settings.AppSettings
import app.base.BaseDialogFragment
import com.app.mobile.ui.core.R

class SummaryDialog : BaseDialogFragment<SummaryDialogBinding>() {

    companion object {
        @JvmStatic fun newInstance(): SummaryDialog = SummaryDialog()
    }

    private fun onDismissClicked(view: View) {
        EventReporter.trackEvent(StringHelper.decode("", ""))
        dismiss()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        SummaryDialogBinding.inflate(inflater, container, false)

    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun initViews() {
        val settings = AppSettings.instance()
        // The counter starts at 1 when no value is stored.
        val taskNum = settings.getInt(StringHelper.decode("", ""), 1)
        val earned = DailyQuota.getQuota(taskNum).toLong()
        // The counter is saved before anything is shown, so each call to initViews uses up a task
        // number and its quota. The first run shows task 1, and the next run shows task 2.
        settings.putInt(StringHelper.decode("", ""), taskNum + 1)

        val earnedStr = DailyQuota.formatMoney(earned)
        val quotaTemplate = String.format(StringHelper.decode("", ""), earnedStr)
        binding.quotaText.text = DailyQuota.highlightText(
            requireContext(), R.color.earned_highlight, quotaTemplate, earnedStr
        )

        // The returned sum already includes this task's amount, so the remaining figure below
        // takes it into account.
        val totalEarned = DailyQuota.addTotalAmount(earned)
        binding.totalText.text = DailyQuota.formatMoney(totalEarned)

        // This goes negative once the total passes 10,000. For example, a total of 9,500 shows
        // 500.
        val remaining = 10_000L - totalEarned
        val remainingStr = DailyQuota.formatMoney(remaining)
        val remainingTemplate = String.format(StringHelper.decode("", ""), remainingStr)
        binding.remainingText.text = DailyQuota.highlightText(
            requireContext(), R.color.remaining_highlight, remainingTemplate, remainingStr
        )

        binding.countdownView.setTitle(StringHelper.decode("", ""))
        binding.countdownView.setSubtitle(StringHelper.decode("", ""))
        binding.cancelButton.setOnClickListener(::onDismissClicked)
    }

    /**
     * Stops the countdown whenever the dialog is paused.
     */
    override fun onPause() {
        super.onPause()
        binding.countdownView.stopCountdown()
    }
}
