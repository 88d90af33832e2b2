package app.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import track.Strings
import app.base.BaseDialogFragment
import permission.AppContext2
import DisplayUtils.ScreenMetrics
import RewardDialogViews.DualTextDialogBinding

class DualTextDialog : BaseDialogFragment<DualTextDialogBinding>() {

    override val trackingName: String
        get() = Strings.decode("", "")

    override val width: Int
        get() = (AppContext2.screenWidth(requireContext()) - ScreenMetrics.spToPx(70f, requireContext())).toInt()

    override val dimAmount: Float
        get() = 0f

    override val gravity: Int
        get() = Gravity.TOP or Gravity.CENTER_HORIZONTAL

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DualTextDialogBinding = DualTextDialogBinding.inflate(inflater, container, false)

    companion object {
        fun newInstance(hintTitle: String, hintContent: String) = DualTextDialog().apply {
            arguments = Bundle().apply {
                putString(Strings.decode("", ""), hintTitle)
                putString(Strings.decode("", ""), hintContent)
            }
        }
    }

    override fun initViews() {
        val hintTitle = arguments?.getString(Strings.decode("", ""))
        val hintContent = arguments?.getString(Strings.decode("", ""))

        if (null != hintTitle) binding.titleText.text = hintTitle
        if (null != hintContent) binding.contentText.text = hintContent
    }
}
