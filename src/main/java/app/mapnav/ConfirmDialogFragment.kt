/*
 * Shows a dialog built from the ConfirmDialogBinding layout, whose only wired control is the close
 * button, which dismisses it.
 */
package app.mapnav

import app.ad.track.Strings
import app.base.BaseDialogFragment
import app.databinding.ConfirmDialogBinding
import android.view.LayoutInflater
import android.view.ViewGroup

class ConfirmDialogFragment : BaseDialogFragment<ConfirmDialogBinding>() {
    override fun getTrackingName() = Strings.StringHelper.decode("", "")

    override fun getHeight() = -1

    override fun initViews() {
        binding.closeButton.setOnClickListener {
            // State loss is allowed here, so a tap after the host has saved its state closes the
            // dialog instead of throwing.
            dismissAllowingStateLoss()
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = ConfirmDialogBinding.inflate(inflater, container, false)
}
