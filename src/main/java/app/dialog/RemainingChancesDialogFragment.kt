/*
 * Shows a dialog with how many of a fixed seven daily chances remain, taken from UserManager's
 * daily count, plus a close button that dismisses it.
 */
package app.dialog

import databinding.NoviceDialogFactory
import app.account.UserManager
import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import com.app.mobile.ui.core.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class RemainingChancesDialogFragment
    : BaseDialogFragment<NoviceDialogFactory>() {

    override fun getTrackingName(): String {
        return StringHelper.decode("", "")
    }

    override fun getHeight(): Int {
        return resources.getDimension(R.dimen.DjjD2jj238j).toInt()
    }

    override fun getWidth(): Int {
        return resources.getDimension(R.dimen.F2953qFqqqq).toInt()
    }

    override fun initViews() {
        val count = 7
        // With 3 used today this shows 4; the value is not clamped, so a count above seven shows a
        // negative number.
        val remain = count - UserManager.getDailyCount()
        binding.remainingCountText.text = "$remain"
        binding.closeButton.setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(view: View) {
        // dismissAllowingStateLoss avoids the exception dismiss() throws when the state is already
        // saved.
        dismissAllowingStateLoss()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): NoviceDialogFactory {
        return NoviceDialogFactory.inflate(inflater, container, false)
    }
}
