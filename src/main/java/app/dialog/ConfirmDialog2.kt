/*
 * Shows a full-screen confirmation dialog that only its buttons can close, filled from a view
 * binding with a title, a message and three buttons. Callers build it with create or set the
 * public fields, then call showDialog. initViews copies the fields into the views, so the fields
 * must be set before the views are created. The cancel button only dismisses; the confirm and
 * extra buttons run their action first, then dismiss.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import app.base.BaseDialogFragment
import app.databinding.ConfirmDialog2Binding as ConfirmDialogBinding
import app.permission.setGone
import app.permission.setVisible
import app.ad.track.StringHelper

class ConfirmDialog2 : BaseDialogFragment<ConfirmDialogBinding>() {

    companion object Factory {
        @JvmField
        val TAG: String = StringHelper.decode("", "")

        @JvmStatic
        fun create(
            title: String = "",
            msg: String = "",
            confirm: () -> Unit = {},
        ): ConfirmDialog2 = ConfirmDialog2().apply {
            this.title = title
            this.message = msg
            this.confirmAction = confirm
        }
    }

    var confirmAction: () -> Unit = { }
    var extraAction: () -> Unit = { }
    var title: String = ""
    var message: String = ""
    var extraText: String = StringHelper.decode("", "")
    var confirmText: String = StringHelper.decode("", "")

    override fun getTrackingName(): String = TAG

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ConfirmDialogBinding = ConfirmDialogBinding.inflate(inflater, container, false)

    override fun getHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun initViews() {
        // Outside touches and the back key are both disabled, so the dialog closes only from a
        // button.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        binding.messageView.text = message
        binding.titleView.text = title
        // A title that is empty or only whitespace hides the title view instead of leaving an
        // empty row.
        if (title.isBlank()) {
            binding.titleView.setGone()
        } else {
            binding.titleView.setVisible()
        }
        binding.confirmButton.text = confirmText
        binding.extraButton.text = extraText
        binding.cancelButton.setOnClickListener {
            dismiss()
        }
        binding.extraButton.setOnClickListener {
            extraAction.invoke()
            dismiss()
        }
        binding.confirmButton.setOnClickListener {
            // The action runs before dismiss, while the fragment is still attached.
            confirmAction.invoke()
            dismiss()
        }
    }

    fun showDialog(fm: FragmentManager) {
        // The same TAG doubles as the tracking name returned by getTrackingName.
        show(fm, TAG)
    }
}
