/*
 * Base for dialog fragments that offer agree and disagree choices, sharing SplashViewModel with
 * the host activity. Each choice records an event, then sets a LaunchMode on stateFlow, and two
 * helpers open pages in WebViewActivity.
 */
package app.startup

import EllaVio.EventReporter
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import app.ad.track.StringHelper
import app.agreement.model.LaunchMode
import app.agreement.model.SplashViewModel
import app.base.BaseDialogFragment
import app.webview.WebViewActivity
import neo.android.ctscroge.tjb.R

abstract class BaseBindingFragment<VB : ViewBinding> : BaseDialogFragment<VB>() {
    /**
     * Activity-scoped, so stateFlow writes reach anything else using the activity's
     * SplashViewModel.
     */
    val viewModel: SplashViewModel by activityViewModels()

    override fun getTrackingName(): String = StringHelper.decode("", "")

    open fun onAgreeClicked() {
        EventReporter.recordEvent(StringHelper.decode("", ""))
        viewModel.stateFlow.value = LaunchMode.Alternate
    }

    open fun onDisagreeClicked() {
        EventReporter.recordEvent(StringHelper.decode("", ""))
        viewModel.stateFlow.value = LaunchMode.Secondary
    }

    fun showUserAgreement() {
        WebViewActivity.start(requireContext(), getString(R.string.app_error_page))
    }

    fun showPrivacyPolicy() {
        WebViewActivity.start(requireContext(), getString(R.string.network_error_page))
    }
}
