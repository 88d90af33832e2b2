/*
 * Handles an empower fragment's two buttons: confirm records an event, starts WeChat login from
 * the host activity and then dismisses, while cancel only dismisses.
 */
package app.dialog2

import app.ad.track.Strings.StringHelper
import app.base.BaseActivity
import EllaVio.EventReporter
import app.login.WeChatLoginManager

class ConfirmDialogListener(private val fragment: EmpowerFragment) :
    EmpowerFragment.OnEmpowerClickListener {
    override fun onConfirm() {
        EventReporter.recordEvent(StringHelper.decode("", ""))
        val locator = fragment.requireActivity()
        // The host activity must be a BaseActivity, or this cast throws.
        WeChatLoginManager.startWxLogin(locator as BaseActivity)
        fragment.dismissAllowingStateLoss()
    }

    override fun cancel() {
        fragment.dismissAllowingStateLoss()
    }
}
