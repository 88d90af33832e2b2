/*
 * Shows a dialog built from CloseDialogBinding whose close button dismisses it.
 */
package app.dialog2

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import RewardDialogViews.CloseDialogBinding

class CloseDialogFragment : BaseDialogFragment<CloseDialogBinding>() {

    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun initViews() {

        // dismissAllowingStateLoss still dismisses after the host has saved its state, where
        // dismiss would throw.
        binding.closeButton.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CloseDialogBinding {
        // Passing false leaves attaching the inflated view to the fragment machinery.
        return CloseDialogBinding.inflate(inflater, container, false)
    }
}
