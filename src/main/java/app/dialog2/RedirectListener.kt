/*
 * Reacts to state changes for a RewardFragment. Both show and hide launch the system launcher from
 * the fragment's activity and show a toast, while success and failure do nothing.
 */
package app.dialog2

import app.account.StateListener
import app.agreement.model.SystemLauncher
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.permission.ToastUtil

class RedirectListener(private val rewardFragment: RewardFragment) : StateListener {
    override fun onFailure() {
    }

    override fun onSuccess() {
    }

    override fun onShow() {
        // requireActivity throws when the fragment is not attached to an activity.
        SystemLauncher.launchLauncher(rewardFragment.requireActivity(), Strings.decode("", ""))
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onHide() {
        SystemLauncher.launchLauncher(rewardFragment.requireActivity(), Strings.decode("", ""))
        ToastUtil.showText(StringHelper.decode("", ""))
    }
}
