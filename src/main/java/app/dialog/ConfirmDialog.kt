/*
 * Confirmation dialog with an optional message passed in its arguments Bundle. newInstance stores
 * the hint and initViews reads it back under the same key, showing it in messageText only when
 * present. Confirm runs the onConfirm lambda and then notifies affirmListener. Cancel and close
 * both dismiss the dialog, and close allows state loss.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import RewardDialogViews.ConfirmDialogBinding

class ConfirmDialog : BaseDialogFragment<ConfirmDialogBinding>() {

    /**
     * Defaults to a no-op so confirm clicks still work when no caller sets it.
     */
    var onConfirm: (() -> Unit) = {}

    private fun onCloseClick(v: View) { dismissAllowingStateLoss() }

    private fun onConfirmClick(v: View) { affirmListener?.onAffirm("") }

    override fun getTrackingName(): String = StringHelper.decode("", "")

    companion object {
        fun newInstance(hint: String? = null) = ConfirmDialog().apply {
            arguments = Bundle().apply {
                putString(Strings.decode("", ""), hint)
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ConfirmDialogBinding = ConfirmDialogBinding.inflate(inflater, container, false)

    override fun initViews() {
        val hintKey = arguments?.getString(Strings.decode("", ""))

        if (null != hintKey) binding.messageText.text = hintKey

        binding.cancelButton.setOnClickListener {
            dismiss()
        }

        binding.confirmButton.setOnClickListener {
            onConfirm()
            onConfirmClick(it)
        }
        binding.closeButton.setOnClickListener { onCloseClick(it) }
    }

}
