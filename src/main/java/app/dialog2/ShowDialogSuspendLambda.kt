/*
 * Chooses a dialog when it runs in a coroutine. Below seven daily counts it shows the
 * remaining-chances dialog. At seven or more, logged-in users get the withdraw dialog, and others
 * get the consent dialog that starts login.
 */
package app.dialog2

import app.account.UserManager
import app.ad.track.Strings
import app.dialog.RemainingChancesDialogFragment
import app.dialog.WithdrawDialog
import kotlinx.coroutines.CoroutineScope

class ShowDialogSuspendLambda(private val activity: PinWidgetActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // For example, a dailyCount of 6 shows the remaining-chances dialog, while 7 or more goes
        // to the withdraw or login branch.
        if (UserManager.dailyCount >= 7) {
            if (UserManager.isLoggedIn) {
                val dialog = WithdrawDialog()
                dialog.show(activity.supportFragmentManager, Strings.decode("", ""))
            } else {
                // Not logged in yet: ask for login first
                val dialog = EmpowerFragment().also {
                    // The listener is set before show, so a confirm tap starts WeChat login.
                    it.empowerListener = ConsentDialogCallback(it)
                }
                dialog.show(activity.supportFragmentManager, Strings.decode("", ""))
            }
        } else {
            val dialog = RemainingChancesDialogFragment().also {
                // When this dialog is dismissed, ApiVersionCallback may ask the activity to show
                // its new-user prompt.
                it.dismissListener = ApiVersionCallback(activity)
            }
            dialog.show(activity.supportFragmentManager, Strings.decode("", ""))
        }
    }
}
