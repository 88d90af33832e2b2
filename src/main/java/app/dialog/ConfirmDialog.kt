package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ad.track.StringHelper
import app.base.ActivityHolder.BaseDialogFragment

class ConfirmDialog : BaseDialogFragment<RewardDialogViews.ConfirmDialogBinding>() {

    private fun onCloseClick(v: View) { dismissAllowingStateLoss() }

    private fun onConfirmClick(v: View) { affirmListener?.onAffirm("") }

    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun initViews() {
        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.confirmButton.setOnClickListener { onConfirmClick(it) }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogViews.ConfirmDialogBinding {
        return RewardDialogViews.ConfirmDialogBinding.inflate(inflater, container, false)
    }
}
