package app.startup

import android.view.WindowManager
import app.ad.track.Strings
import app.agreement.model.LaunchMode
import app.agreement.model.SplashViewModel
import EllaVio.EventReporter
import app.base.BaseDialogFragment
import app.text.StringDecoder
import app.webview.WebViewActivity
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import neo.android.ctscroge.tjb.R

/**
 * Base dialog for the agreement screen. The user's choice is written to the
 * activity-scoped [SplashViewModel] as a [LaunchMode].
 */
abstract class AgreementFragment<VB : ViewBinding> : BaseDialogFragment<VB>() {

    private val viewModel by activityViewModels<SplashViewModel>()

    override val trackingName: String
        get() = StringDecoder.decode("", "")

    override val width: Int get() = resources.getDimension(R.dimen.dimen800).toInt()

    override val height: Int get() = WindowManager.LayoutParams.WRAP_CONTENT

    open fun onAgreeClicked() {
        EventReporter.track(StringDecoder.decode("", ""))
        viewModel.stateFlow.value = LaunchMode.Alternate
    }

    open fun onDisagreeClicked() {
        EventReporter.track(StringDecoder.decode("", ""))
        viewModel.stateFlow.value = LaunchMode.Quaternary
    }

    fun showPrivacyPolicy() {
        EventReporter.track(eventName = Strings.eventName(trackingName, "click_privacy"))
        requireContext().let {
            val url = getString(R.string.AApp161ppp9)
            WebViewActivity.start(it, url)
        }
    }

    fun showUserPrivacy() {
        EventReporter.track(eventName = Strings.eventName(trackingName, "click_user_privacy"))
        requireContext().let {
            val url = getString(R.string.Aa9534aaaaA)
            WebViewActivity.start(it, url)
        }
    }
}
