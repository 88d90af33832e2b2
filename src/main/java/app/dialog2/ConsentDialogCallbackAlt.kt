/*
 * Handles the consent dialog's two buttons: on confirm it records a tracking event, then starts
 * WeChat login from the hosting activity and closes the dialog; on cancel it only closes the
 * dialog.
 */
package app.dialog2

import app.ad.track.Strings
import app.base.BaseActivity
import app.login.WeChatLoginManager
import EllaVio.EventReporter

class ConsentDialogCallbackAlt(
    private val dialog: EmpowerFragment
) : EmpowerFragment.OnEmpowerClickListener {
    override fun onConfirm() {
        EventReporter.trackEvent(
            Strings.decode("", "")
        )
        val activity = dialog.requireActivity()
        val baseActivity = activity as BaseActivity
        WeChatLoginManager.startWxLogin(baseActivity)
        // Closing with state loss allowed keeps the dismiss from throwing if the activity has
        // already saved its state.
        dialog.dismissAllowingStateLoss()
    }

    override fun cancel() {
        dialog.dismissAllowingStateLoss()
    }
}
