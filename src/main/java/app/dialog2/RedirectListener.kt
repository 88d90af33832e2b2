package app.dialog2

import app.account.StateListener
import app.agreement.model.SystemLauncher
import app.brivelin.ToastHelper
import app.ad.track.Strings
import app.permission.AppContext2

class RedirectListener(private val rewardFragment: RewardFragment) : StateListener {
    override fun onFailure() {
    }

    override fun onSuccess() {
    }

    override fun onShow() {
        SystemLauncher.launchLauncher(rewardFragment.requireActivity(), Strings.decode("", ""))
        ToastHelper.show("", "", AppContext2.instance)
    }

    override fun onHide() {
        SystemLauncher.launchLauncher(rewardFragment.requireActivity(), Strings.decode("", ""))
        ToastHelper.show("", "", AppContext2.instance)
    }
}
