/*
 * Hosts a web page inside the fragment's webContainer through a WebController built in initViews.
 * Page events from WebPageClient arrive here and are passed on to an optional listener, but only
 * while the fragment is resumed. Pause, resume and destroy are mirrored into the controller's
 * webLifecycle. The controller is assigned only at the end of initViews, so every member that
 * touches it first checks whether it is initialized.
 */
package app.share

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.base.BaseBindingFragment
import app.web.WebController
import app.webview.SilentErrorWebViewClient
import app.webview.WebPageClient
import app.webview.WebPageListener
import app.webview.ImageChooserWebChromeClient as PictureWebChromeClient
import RewardDialogViews.FragmentWebBinding

open class WebPageFragment : BaseBindingFragment<FragmentWebBinding>(), WebPageListener {

    /**
     * Assigned at the end of the initViews chain; reading it earlier throws, which is why the
     * other members guard with isInitialized.
     */
    lateinit var webController: WebController
    open override fun getScreenName(): String = StringHelper.decode("", "")

    override val isTrackingEnabled: Boolean
        get() = false

    /**
     * When this is null, forwarded page events are simply dropped.
     */
    private var webPageListener: WebPageListener? = null

    /**
     * The isResumed check keeps events from a paused or stopped fragment away from the listener.
     */
    override fun onError(exception: Exception) {
        if (isResumed) {
            webPageListener?.onError(exception)
        }
    }

    override fun onPageStarted(url: String?) {
        if (isResumed) {
            webPageListener?.onPageStarted(url)
        }
    }

    override fun onTitleChanged(title: String?) {
        if (isResumed) {
            webPageListener?.onTitleChanged(title)
        }
    }

    override fun onPageFinished(url: String?) {
        if (isResumed) {
            webPageListener?.onPageFinished(url)
        }
    }

    @CallSuper
    override fun initViews() {
        // Defaults to 0 when there are no arguments or the key is absent.
        val pageType = arguments?.getInt(Strings.StringHelper.decode("", "")) ?: 0
        // Fills the container, then installs the chrome, page and error clients. It applies strict
        // security, registers UserInfoBridge under a decoded name, and finally loads the decoded
        // address.
        WebController.with(this)
            .createWebContainer(
                binding.webContainer,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            .ready()
            .setWebChromeClient(PictureWebChromeClient(this, requireActivity()))
            .setWebViewClient(
                WebPageClient(
                    requireActivity(),
                    pageType,
                    this@WebPageFragment,
                    binding.swipeRefreshLayout
                )
            )
            .setErrorClient(SilentErrorWebViewClient())
            .setSecurityType(WebController.SecurityType.STRICT_CHECK)
            .apply { addJavascriptInterface(Strings.StringHelper.decode("", ""), UserInfoBridge()) }
            .webCreator
            .webEntry
            .go(Strings.StringHelper.decode("", "")).also {
                webController = it
            }
    }

    /**
     * Silently ignored until initViews has created the controller.
     */
    fun putJsValue(key: String, value: Any) {
        if (::webController.isInitialized) {
            webController.jsBridge.put(key, value)
        }
    }

    /**
     * Stays false until initViews has run; after that it follows the controller's own readiness.
     */
    val isWebControllerReady: Boolean
        get() = if (!::webController.isInitialized) {
            false
        } else {
            webController.isReady
        }

    fun setWebPageListener(webPageListener: WebPageListener) {
        this.webPageListener = webPageListener
    }

    @CallSuper
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentWebBinding {
        // The false argument leaves attaching the view to the fragment framework.
        return FragmentWebBinding.inflate(inflater, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::webController.isInitialized) {
            // Runs after super, and only if the controller was ever created.
            webController.webLifecycle.onDestroy()
        }
    }

    override fun onPause() {
        super.onPause()
        if (::webController.isInitialized) {
            webController.webLifecycle.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (::webController.isInitialized) {
            webController.webLifecycle.onResume()
        }
    }
}
