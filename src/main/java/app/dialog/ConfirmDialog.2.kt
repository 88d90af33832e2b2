package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import track.Strings
import app.base.BaseDialogFragment
import RewardDialogViews.ConfirmDialogBinding

class ConfirmDialog : BaseDialogFragment<ConfirmDialogBinding>() {

    var onConfirm: (() -> Unit) = {}

    override val trackingName: String
        get() = Strings.decode("", "")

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
        }
    }

}
