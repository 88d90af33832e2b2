/*
 * Shows an undimmed, fixed-height hint dialog at the top center of the screen, with one substring
 * of its content text set in bold. newInstance packs the content and the key to emphasise into the
 * arguments Bundle. initViews reads both back, builds a SpannableString and marks the first
 * occurrence of the key in bold before assigning it to the content view.
 */
package app.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import app.cluster.AppContextHolder
import com.app.mobile.ui.core.R
import app.permission.spToPx
import RewardDialogViews.HintDialogBinding

class HintDialog : BaseDialogFragment<HintDialogBinding>() {

    override fun getTrackingName(): String = StringHelper.decode("", "")

    /**
     * Same width rule as DualTextDialog: screen width less 70f converted by spToPx, truncated.
     */
    override fun getWidth(): Int = (AppContextHolder.getScreenWidth() - 70f.spToPx(requireContext())).toInt()

    /**
     * Height is a dimension resource in pixels; toInt drops any fraction.
     */
    override fun getHeight(): Int = resources.getDimension(R.dimen.LaLaa930aa).toInt()

    override fun getDimAmount(): Float = 0f

    override fun getGravity(): Int = Gravity.TOP or Gravity.CENTER_HORIZONTAL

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


        // With no content, the text view keeps its layout text and no span is built.
        if (null != hintContent) {
            val spannableString = SpannableString(hintContent)
            val boldSpan = StyleSpan(Typeface.BOLD)
            // takeIf skips the span when the key is null or does not occur in the content. For
            // content "Tap Claim now" and key "Claim", indexOf gives 4 and the end is 9, so
            // characters 4 to 8 become bold. Only the first occurrence is marked, and
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from turning bold.
            hintKey?.takeIf { hintContent.contains(it) }?.let {
                spannableString.setSpan(
                    boldSpan,
                    hintContent.indexOf(it),
                    hintContent.indexOf(it) + it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.contentText.text = spannableString
        }
    }
}
