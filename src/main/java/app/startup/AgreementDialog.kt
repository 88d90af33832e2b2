/*
 * Both agreement dialogs use linkDocuments, which turns the two document names in the body text
 * into links. Each button runs its handler first and then dismisses with state loss allowed, so a
 * click after the state is saved does not throw.
 */
package app.startup

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding2.AgreementDialogBinding
import neo.android.ctscroge.tjb.R

/** The privacy agreement of the first launch: agree, disagree, and the two documents. */
class AgreementDialog : AgreementFragment<AgreementDialogBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AgreementDialogBinding =
        AgreementDialogBinding.inflate(inflater, container, false)

    override fun initViews() {
        // Back and outside taps can't close it, so only the two buttons end the dialog.
        isCancelable = false
        binding.tvContent.linkDocuments({ showUserPrivacy() }, { showPrivacyPolicy() })
        binding.btnAgree.setOnClickListener {
            onAgreeClicked()
            dismissAllowingStateLoss()
        }
        binding.btnDisagree.setOnClickListener {
            onDisagreeClicked()
            dismissAllowingStateLoss()
        }
    }
}

/** Makes 《用户协议》 and 《隐私政策》 in the text open their pages. */
internal fun TextView.linkDocuments(openUser: () -> Unit, openPrivacy: () -> Unit) {
    // Works on a copy of the current text, so the text must already be set when this runs.
    val spans = SpannableStringBuilder(text)
    for ((name, open) in listOf(R.string.agreement_user to openUser, R.string.agreement_privacy to openPrivacy)) {
        val word = context.getString(name)
        // Only the first occurrence gets a link. If the word starts at index 5 and is 6 characters
        // long, the span covers 5 to 11, with the end excluded.
        val start = spans.indexOf(word)
        // A text without the word simply gets no link for it.
        if (start < 0) continue
        spans.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = open()
        }, start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = spans
    // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
    movementMethod = LinkMovementMethod.getInstance()
}
