package app.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import track.Strings
import app.base.BaseDialogFragment
import RewardDialogViews.SimpleDialogBinding

class SimpleDialog : BaseDialogFragment<SimpleDialogBinding>() {

    override val trackingName: String
        get() = Strings.decode("", "")

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SimpleDialogBinding = SimpleDialogBinding.inflate(inflater, container, false)

    override fun initViews() {
        outsideCancelable = false
        isCancelable = false
    }

    /** 安全关闭（不抛 IllegalStateException） */
    fun dismissIfAdded() {
        if (isAdded) dismissAllowingStateLoss()
    }

    fun showIfNotAdded(fm: FragmentManager) {
        if (!isAdded) show(fm, Strings.decode("", ""))
    }
}
