/*
 * Shows an undimmed dialog pinned to the top center of the screen with a title and a content text.
 * newInstance stores both strings in the arguments Bundle under keys from Strings.decode.
 * initViews reads them back with the same calls after the base class inflates the binding through
 * createBinding.
 */
package app.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import app.cluster.AppContextHolder
import app.permission.spToPx
import RewardDialogViews.DualTextDialogBinding

class DualTextDialog : BaseDialogFragment<DualTextDialogBinding>() {

    override fun getTrackingName(): String = StringHelper.decode("", "")

    /**
     * Width is the screen width minus 70f run through spToPx, truncated by toInt; with a 1080 px
     * screen and spToPx returning 210f, the dialog is 870 px wide. requireContext throws if this
     * runs while the fragment is detached.
     */
    override fun getWidth(): Int = (AppContextHolder.getScreenWidth() - 70f.spToPx(requireContext())).toInt()

    override fun getDimAmount(): Float = 0f

    override fun getGravity(): Int = Gravity.TOP or Gravity.CENTER_HORIZONTAL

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

        // A missing argument leaves whatever text the layout declares.
        if (null != hintTitle) binding.titleText.text = hintTitle
        if (null != hintContent) binding.contentText.text = hintContent
    }
}
