/*
 * Base agreement dialog: the agree and disagree handlers report a tracking event, then publish a
 * LaunchMode to a shared view model, while the two link handlers report a click and open a URL
 * from string resources in WebViewActivity. Subclasses supply the binding and may override both
 * button handlers.
 */
package app.startup

import app.events.EventNames
import android.view.WindowManager
import app.ad.track.Strings
import app.agreement.model.LaunchMode
import app.agreement.model.SplashViewModel
import EllaVio.EventReporter
import app.base.BaseDialogFragment
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import app.webview.WebViewActivity
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import neo.android.ctscroge.tjb.R

/**
 * Base dialog for the agreement screen. The user's choice is written to the
 * activity-scoped [SplashViewModel] as a [LaunchMode].
 */
abstract class AgreementFragment<VB : ViewBinding> : BaseDialogFragment<VB>() {

    /**
     * Scoped to the host activity, so other components of that activity share this instance and
     * see the state written here.
     */
    private val viewModel by activityViewModels<SplashViewModel>()

    override fun getTrackingName(): String = StringHelper.decode("", "")

    /**
     * toInt truncates the pixel dimension, dropping any fractional part.
     */
    override fun getWidth(): Int = resources.getDimension(R.dimen.dimen800).toInt()

    override fun getHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    open fun onAgreeClicked() {
        EventReporter.trackEvent(StringHelper.decode("", ""))
        // Agreeing publishes Alternate, while disagreeing publishes Quaternary.
        viewModel.stateFlow.value = LaunchMode.Alternate
    }

    open fun onDisagreeClicked() {
        EventReporter.trackEvent(StringHelper.decode("", ""))
        viewModel.stateFlow.value = LaunchMode.Quaternary
    }

    fun showPrivacyPolicy() {
        // The action name joins getTrackingName() with a fixed suffix, so a subclass that
        // overrides the tracking name changes this event too.
        EventReporter.trackEvent(action = EventNames.eventName(getTrackingName(), "click_privacy"))
        // requireContext throws IllegalStateException if the fragment is not attached.
        requireContext().let {
            val url = getString(R.string.AApp161ppp9)
            WebViewActivity.start(it, url)
        }
    }

    fun showUserPrivacy() {
        EventReporter.trackEvent(action = EventNames.eventName(getTrackingName(), "click_user_privacy"))
        requireContext().let {
            val url = getString(R.string.Aa9534aaaaA)
            WebViewActivity.start(it, url)
        }
    }
}
