/*
 * Shows a result dialog, inflated through RewardDialogViews.CityAdapter, whose close button
 * dismisses it.
 */
package app.result

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ad.track.Strings
import app.base.BaseDialogFragment

class ResultDialog : BaseDialogFragment<RewardDialogViews.CityAdapter>() {
    override fun getTrackingName() = Strings.StringHelper.decode("", "")

    override fun initViews() {
        // Back presses and outside taps do not dismiss it, so the close button is the way out.
        setCancelable(false)
        binding.closeButton.setOnClickListener { dismiss() }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogViews.CityAdapter {
        return RewardDialogViews.CityAdapter.inflate(inflater, container, false)
    }
}
