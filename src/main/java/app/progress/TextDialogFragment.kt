/*
 * Shows a small dialog with a hint text that falls back to a string resource when given an empty
 * string. initViews writes the current hint into the view, and setHintText stores a new hint and
 * applies it once the fragment is resumed.
 */
package app.progress

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.base.BaseDialogFragment
import app.permission.AppContextHolder
import app.reward.RewardDialogViews.TextDialogBinding
import com.app.mobile.ui.core.R

class TextDialogFragment(
    private val cancelable: Boolean = true,
) : BaseDialogFragment<TextDialogBinding>() {

    /**
     * Throws at construction if AppContextHolder has no context yet.
     */
    private var defaultHint = AppContextHolder.appContext!!.getString(R.string.text_dialog_default_hint)
    private var hintText = defaultHint

    override fun getTrackingName() = Strings.decode("", "")

    override fun getDimAmount() = 0.0f

    /**
     * The dimension is truncated to whole pixels, so 120.7 becomes 120.
     */
    override fun getHeight() = resources.getDimension(R.dimen.text_dialog_height).toInt()

    override fun getWidth() = -2

    override fun initViews() {
        dismissEnabled = false
        isCancelable = cancelable

        binding.textView.text = hintText
    }

    override fun isTrackingEnabled() = false

    fun setHintText(text: String) {
        // For example, setHintText("") restores defaultHint.
        hintText =
            if (text.isNotEmpty()) text
            else defaultHint

        // Waits until the fragment is resumed so the binding exists; a call made before initViews
        // is still picked up there from hintText.
        lifecycleScope.launchWhenResumed { binding.textView.text = hintText }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        requireContext().getSystemService(Strings.decode("", ""))
            .let { it as LayoutInflater }
            .let { TextDialogBinding.inflate(it, container, false) }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            manager.beginTransaction()
                .remove(this).commit()
            super.show(manager, tag)
        } catch (_: Exception) {
        }
    }
}
