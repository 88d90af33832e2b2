package app.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import track.Strings
import app.base.BaseDialogFragment
import permission.AppContext2
import com.app.mobile.ui.core.R
import DisplayUtils.ScreenMetrics
import RewardDialogViews.HintDialogBinding

class HintDialog : BaseDialogFragment<HintDialogBinding>() {

    override val trackingName: String
        get() = Strings.decode("", "")

    override val width: Int
        get() = (AppContext2.screenWidth(requireContext()) - ScreenMetrics.spToPx(70f, requireContext())).toInt()

    override val height: Int
        get() = resources.getDimension(R.dimen.LaLaa930aa).toInt()

    override val dimAmount: Float
        get() = 0f

    override val gravity: Int
        get() = Gravity.TOP or Gravity.CENTER_HORIZONTAL

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): HintDialogBinding = HintDialogBinding.inflate(inflater, container, false)

    companion object {
        fun newInstance(hintContent: String, hintKey: String) = HintDialog().apply {
            arguments = Bundle().apply {
                putString(Strings.decode("", ""), hintContent)
                putString(Strings.decode("", ""), hintKey)
            }
        }
    }

    override fun initViews() {
        val hintKey = arguments?.getString(Strings.decode("", ""))
        val hintContent = arguments?.getString(Strings.decode("", ""))


        if (null != hintContent) {
            val spannableString = SpannableString(hintContent)
            val boldSpan = StyleSpan(Typeface.BOLD)
            hintKey?.let {
                spannableString.setSpan(
                    boldSpan,
                    hintContent.indexOf(it),
                    hintContent.indexOf(it) + 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.contentText.text = spannableString
        }
    }
}
