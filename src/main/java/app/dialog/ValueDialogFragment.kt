/*
 * Shows a dialog with the current withdraw amount from WalletManager, converted by PriceCalculator
 * with TaskRewardManager and displayed as a number, a progress value and a formatted label.
 * Touch-outside and general cancellation are turned off, so the dialog closes through its buttons.
 * Confirm dismisses and then runs onConfirm. newInstance puts the task position into the arguments
 * bundle, and onResume makes the status bar transparent every time the dialog resumes.
 */
package app.dialog

import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import app.dialog2.WalletManager
import app.task.TaskRewardManager
import RewardDialogViews.HistoryEntry
import app.util.StatusBarHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ValueDialogFragment : BaseDialogFragment<HistoryEntry>() {
    override fun initViews() {
        setCanceledOnTouchOutside(false)
        isCancelable = false
        // Reads the flow's value once, so later emissions do not update the dialog.
        val value = WalletManager.withdrawAmountFlow.value
        val tokenCount = PriceCalculator.convert(TaskRewardManager, value)
        binding.valueText.text = tokenCount.toString()
        // Progress is the token count divided by 5, so 250 gives 50 and 12 gives 2.
        binding.progressBar.progress = (tokenCount / 5).toInt()
        binding.label.text = String.format(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), tokenCount)
        binding.cancelButton.setOnClickListener(::onCancelClicked)
        binding.confirmButton.setOnClickListener(::onConfirmClicked)
    }

    private fun onCancelClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClicked(view: View) {
        // Dismissing with state loss allowed avoids an exception when the host's state has already
        // been saved.
        dismissAllowingStateLoss()
        onConfirm()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): HistoryEntry {
        return HistoryEntry.inflate(inflater, container, false)
    }

    override fun onResume() {
        super.onResume()
        StatusBarHelper.setStateBarTrans(requireActivity(), true)
    }

    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun getWidth(): Int = -1

    var onConfirm: () -> Unit = {}

    companion object {
        /**
         * Only taskPosition goes into the arguments, so the caller must set onConfirm on the
         * returned instance.
         */
        @JvmStatic
        fun newInstance(taskPosition: String = M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")): ValueDialogFragment {
            val fragment = ValueDialogFragment()
            val bundle = Bundle()
            bundle.putString(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), taskPosition)
            fragment.arguments = bundle
            return fragment
        }
    }
}
