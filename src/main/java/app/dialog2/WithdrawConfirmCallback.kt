/*
 * Handles the two buttons of an EmpowerFragment. Confirm tracks an event, starts WeChat login from
 * the host activity, then dismisses the fragment; cancel only dismisses it. Dismissal allows state
 * loss, so it still proceeds after the host has saved its state.
 */
package app.dialog2

import app.ad.track.StringHelper
import app.base.BaseActivity
import app.login.WeChatLoginManager
import EllaVio.EventReporter

class WithdrawConfirmCallback(private val fragment: EmpowerFragment) :
    EmpowerFragment.OnEmpowerClickListener {

    /**
     * The fragment must be attached and its host must be a BaseActivity. Otherwise requireActivity
     * or the cast throws before the dismissal is reached.
     */
    override fun onConfirm() {
        // Report event
        val key = ""
        val value = ""
        EventReporter.trackEvent(StringHelper.decode(key, value))

        // Start WeChat login
        WeChatLoginManager.startWxLogin(fragment.requireActivity() as BaseActivity)

        // Dismiss fragment
        fragment.dismissAllowingStateLoss()
    }

    override fun cancel() {
        fragment.dismissAllowingStateLoss()
    }
}
