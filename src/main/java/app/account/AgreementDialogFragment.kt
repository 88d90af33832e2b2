/*
 * Shows a bottom-anchored agreement dialog whose text contains one colored, clickable span that
 * opens a web page. The base class gets the view binding from createBinding, and initViews then
 * wires both buttons and builds the span. Cancel dismisses the dialog, while confirm only hands
 * control to the CancelListener given to the constructor.
 */
package app.account

import RewardDialogViews.AgreementDialogBinding
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ad.track.StringHelper
import app.animation2.ColorClickableSpan
import app.base.BaseDialogFragment
import app.util.StatusBarHelper
import app.webview.WebViewActivity
import com.app.mobile.ui.core.R

/**
 * cancellationListener is called only from the confirm button, and that path does not dismiss the
 * dialog itself.
 */
class AgreementDialogFragment(private val cancellationListener:CancelListener):
    BaseDialogFragment<AgreementDialogBinding>(), View.OnClickListener {

    override fun getTrackingName(): String {
        return StringHelper.decode("", "")
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initViews() {
        StatusBarHelper.setStateBarTrans(requireActivity(), false)
        binding.confirmButton.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)

        // init agreement text
        val textRead = getString(R.string.agreement_text)
        val spannableString = SpannableString(textRead)

        // Make the linked part of the text clickable
        val colorString = StringHelper.decode("", "")
        val agreementColor = Color.parseColor(colorString)
        val linkStartMarker = StringHelper.decode("", "")
        spannableString.setSpan(
            object : ColorClickableSpan(agreementColor) {
                override fun onClick(widget: View) {
                    WebViewActivity.start(requireContext(), StringHelper.decode("", ""))
                }
            },
            spannableString.indexOf(linkStartMarker) + 1,
            spannableString.indexOf(StringHelper.decode("", "")),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Apply the SpannableString to the TextView
        binding.agreementText.apply {
            // LinkMovementMethod is what delivers taps to the span's onClick, and the transparent
            // highlight hides the tint shown while the span is pressed.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
            text = spannableString
        }

    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AgreementDialogBinding {
        return AgreementDialogBinding.inflate(inflater, container, false)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // dismissAllowingStateLoss does not throw if the state has already been saved.
            R.id.cancel_button -> dismissAllowingStateLoss()
            R.id.confirm_button -> cancellationListener.onCancel()
        }
    }
}
