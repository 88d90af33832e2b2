/*
 * Shows the sign-in dialog from its inflated layout. Both buttons only dismiss it, and newInstance
 * builds it with no arguments.
 */
package app.dailycheckin.dialog

import RewardDialogViews.DialogSignInBinding
import app.ad.track.Strings
import app.base.BaseDialogFragment
import android.view.LayoutInflater
import android.view.ViewGroup

class SignInDialog : BaseDialogFragment<DialogSignInBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogSignInBinding {
        return DialogSignInBinding.inflate(inflater, container, false)
    }

    override fun getTrackingName(): String = Strings.decode("", "")

    override fun initViews() {
        binding.btnCancel.setOnClickListener { dismiss() }
        // Confirm does the same as cancel, so neither button records a check-in.
        binding.btnConfirm.setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun newInstance() = SignInDialog()
    }
}
