/*
 * Shows a two-button confirmation dialog whose message and callbacks the caller sets through the
 * mutable properties before it appears. Cancel dismisses before running onCancel, while confirm
 * runs onConfirm before dismissing.
 */
package app.dialog

import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import RewardDialogViews.ConfirmDialogBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ConfirmDialogFragment : BaseDialogFragment<ConfirmDialogBinding>() {

    /**
     * The message is copied into the view once here, so later changes to text do not reach the
     * view.
     */
    override fun initViews() {
        binding.textView.text = text
        binding.cancelButton.setOnClickListener(::onCancelClicked)
        binding.confirmButton.setOnClickListener(::onConfirmClicked)
    }

    private fun onCancelClicked(view: View) {
        dismiss()
        onCancel()
    }

    private fun onConfirmClicked(view: View) {
        onConfirm()
        dismiss()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ConfirmDialogBinding {
        return ConfirmDialogBinding.inflate(inflater, container, false)
    }

    override fun getTrackingName(): String = StringHelper.decode("", "")

    /**
     * Defaults to a no-op, so when a callback is unset its button only closes the dialog.
     */
    var onConfirm: () -> Unit = {}

    var onCancel: () -> Unit = {}

    var text = ""
}
