/*
 * A dialog the user cannot dismiss, shown and closed through helpers that first check isAdded.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import RewardDialogViews.SimpleDialogBinding

class SimpleDialog : BaseDialogFragment<SimpleDialogBinding>() {

    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SimpleDialogBinding = SimpleDialogBinding.inflate(inflater, container, false)

    override fun initViews() {
        // Blocks both outside taps and the back key, so only code can close it.
        setCanceledOnTouchOutside(false)
        isCancelable = false
    }

    /** 安全关闭（不抛 IllegalStateException） */
    fun dismissIfAdded() {
        if (isAdded) dismissAllowingStateLoss()
    }

    fun showIfNotAdded(fm: FragmentManager) {
        // Skips show when the fragment is already added, because adding the same fragment twice
        // makes FragmentManager throw IllegalStateException.
        if (!isAdded) show(fm, Strings.decode("", ""))
    }
}
