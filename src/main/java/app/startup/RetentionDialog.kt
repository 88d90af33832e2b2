/*
 * Offers the same two choices as AgreementDialog, with the same document links, at a fixed width.
 * Each button runs its handler and then dismisses.
 */
package app.startup

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding2.ArrestAgreementDialogBinding

/** Shown when the agreement is refused: agree after all, or leave the app. */
class RetentionDialog : BaseBindingFragment<ArrestAgreementDialogBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ArrestAgreementDialogBinding =
        ArrestAgreementDialogBinding.inflate(inflater, container, false)

    /**
     * getDimension gives pixels as a float, and toInt drops the fraction.
     */
    override fun getWidth(): Int = resources.getDimension(neo.android.ctscroge.tjb.R.dimen.dimen800).toInt()

    override fun initViews() {
        isCancelable = false
        // Here the first link opens showUserAgreement, where AgreementDialog calls
        // showUserPrivacy.
        binding.tvContent.linkDocuments({ showUserAgreement() }, { showPrivacyPolicy() })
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
