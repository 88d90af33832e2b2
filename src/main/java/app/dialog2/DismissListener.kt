package app.dialog2

import app.account.StateListener
import app.ad.track.Strings
import app.agreement.model.SystemLauncher
import app.brivelin.ErrorReporter
import app.permission.ToastUtil

class DismissListener(private val activity: PinWidgetActivity) : StateListener {
    override fun onShow() {
        SystemLauncher.launchLauncher(
            activity,
            Strings.decode("", "")
        )
        ErrorReporter.report("", "", ToastUtil)
    }

    override fun onHide() {
        SystemLauncher.launchLauncher(activity, Strings.decode("", ""))
        ErrorReporter.report("", "", ToastUtil)
    }

    override fun onSuccess() {
    }

    override fun onFailure() {
    }
}
