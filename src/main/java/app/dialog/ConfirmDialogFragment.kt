package app.dialog

import app.base.BaseDialogFragment
import RewardDialogViews.ConfirmDialogBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ConfirmDialogFragment : BaseDialogFragment<ConfirmDialogBinding>() {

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

    override val trackingName: String get() = M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")

    var onConfirm: () -> Unit = {}

    var onCancel: () -> Unit = {}

    var text = ""
}
