/*
 * Dialog with two buttons: close only dismisses it, while confirm opens the app's system settings
 * page and then dismisses. Its layout is RewardDialogViews.PoiResultListener.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import app.permission.AndroidUtils

class CoinRulesDialog : BaseDialogFragment<RewardDialogViews.PoiResultListener>() {

    private fun onCloseClick(v: View) { dismiss() }

    private fun onConfirmClick(v: View) {
        AndroidUtils.openAppSettings(requireContext())
        dismiss()
    }

    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun initViews() {
        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.confirmButton.setOnClickListener { onConfirmClick(it) }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogViews.PoiResultListener {
        // attachToParent is false because the dialog fragment adds the returned root view itself.
        return RewardDialogViews.PoiResultListener.inflate(inflater, container, false)
    }
}
