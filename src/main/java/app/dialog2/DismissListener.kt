/*
 * Reacts to login state changes in the pin widget activity. When the state is shown or hidden, it
 * calls SystemLauncher with the activity and a decoded argument, then shows a toast. Only these
 * two callbacks act.
 */
package app.dialog2

import app.account.StateListener
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.agreement.model.SystemLauncher
import app.permission.ToastUtil

class PinWidgetLoginListener(private val activity: PinWidgetActivity) : StateListener {
    override fun onShow() {
        SystemLauncher.launchLauncher(
            activity,
            Strings.decode("", "")
        )
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onHide() {
        SystemLauncher.launchLauncher(activity, Strings.decode("", ""))
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onSuccess() {
    }

    override fun onFailure() {
    }
}
