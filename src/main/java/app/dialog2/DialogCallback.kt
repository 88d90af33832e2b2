/*
 * Reacts to the login dialog's state for the withdraw fragment. Success and failure are ignored.
 * Hiding and showing each open a launcher through SystemLauncher with the fragment's activity,
 * then show a toast.
 */
package app.dialog2

import app.account.StateListener
import app.agreement.model.SystemLauncher
import app.ad.track.StringHelper
import app.permission.ToastUtil

internal class WithdrawLoginCallback(
    private val fragment: WalletWithdrawFragment
) : StateListener {

    override fun onSuccess() {
        // ignore
    }

    override fun onFailure() {
        // ignore
    }

    override fun onHide() {
        val activity = fragment.requireActivity()  // always non-null
        SystemLauncher.launchLauncher(
            activity,
            StringHelper.decode("", "")
        )
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onShow() {
        // requireActivity throws IllegalStateException if the fragment is detached, so these
        // callbacks must arrive while it is attached.
        val activity = fragment.requireActivity()
        SystemLauncher.launchLauncher(
            activity,
            StringHelper.decode("", "")
        )
        ToastUtil.showText(StringHelper.decode("", ""))
    }
}
