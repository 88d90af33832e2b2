/*
 * Picks which dialog RewardFragment shows from the user's daily count and login state, showing
 * each dialog on the activity's fragment manager.
 */
package app.dialog2

import app.account.UserManager
import app.ad.track.Strings
import app.dialog.RemainingChancesDialogFragment
import app.dialog.WithdrawDialog

suspend fun RewardFragment.showDialogAction() {
    // For example, a count of 7 or more leads to withdraw or authorization, while a count of 6
    // shows the remaining-chances dialog.
    if (UserManager.getDailyCount() >= 7) {
        if (UserManager.isLoggedIn()) {
            val withdrawDialog = WithdrawDialog()
            withdrawDialog.show(requireActivity().supportFragmentManager, Strings.decode("", ""))
        } else {
            // A user who is not logged in gets an EmpowerFragment, whose listener is a
            // ChannelSetupCallback bound to that same fragment.
            EmpowerFragment().apply { setEmpowerListener(ChannelSetupCallback(this)) }.also {
                it.show(requireActivity().supportFragmentManager, Strings.decode("", ""))
            }
        }
    } else {
        RemainingChancesDialogFragment().apply { dismissListener = RemainingChancesDismissCallback(this@showDialogAction) }.also {
            it.show(requireActivity().supportFragmentManager, Strings.decode("", ""))
        }
    }
}
