/*
 * Shows a web page inside a fragment through a Bridge that wraps a WebView. The factory stores a
 * URL, a load mode and an optional byte payload in the fragment arguments. initViews reads them
 * back, builds the Bridge in the binding's container, adds any extra JS interface values, and
 * loads either the payload or the URL. The fragment passes itself to WebPageClient as the listener
 * and relays page events to an outside listener. Lifecycle callbacks reach the bridge only after
 * initViews has set it.
 */
package app.webview

import app.ad.track.StringHelper
import bridge.Bridge
import RewardDialogViews.FragmentWebBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import app.base.BaseBindingFragment

open class WebPageFragment : BaseBindingFragment<FragmentWebBinding>(), WebPageListener {


    companion object {
        /**
         * newInstance only delegates to create with the same arguments and defaults.
         */
        @JvmStatic
        fun newInstance(url: String, loadModel: Int = 0, byteArray: ByteArray? = null) = create(url, loadModel, byteArray)

        @JvmStatic
        fun create(url: String, loadModel: Int = 0, byteArray: ByteArray? = null): WebPageFragment {
            return WebPageFragment().apply {
                arguments = Bundle().apply {
                    putString(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), url)
                    putInt(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), loadModel)
                    putByteArray(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), byteArray)
                }
            }
        }
    }

    /**
     * Assigned only in initViews, so members that use it first check isInitialized.
     */
    lateinit var bridge: Bridge
    private var webPageListener: WebPageListener? = null

    override fun onError(e: Exception) {
        // Events that arrive while the fragment is not resumed are dropped, not queued, and so are
        // the other three callbacks below.
        if (isResumed) webPageListener?.onError(e)
    }

    override fun onPageStarted(url: String?) {
        if (isResumed) webPageListener?.onPageStarted(url)
    }

    override fun onTitleChanged(title: String?) {
        if (isResumed) webPageListener?.onTitleChanged(title)
    }

    override fun onPageFinished(url: String?) {
        if (isResumed) webPageListener?.onPageFinished(url)
    }

    override fun getScreenName(): String {
        return M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")
    }

    @CallSuper
    override fun initViews() {
        // An overriding getUrl takes priority over the URL stored by create.
        val url = getUrl() ?: arguments?.getString(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        // The elvis fallback covers a null arguments bundle; a missing key already reads as 0.
        val loadModel = arguments?.getInt(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")) ?: 0
        val byte = arguments?.getByteArray(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        // The -1 values are MATCH_PARENT, so the web view fills the container in both directions.
        val bridge1 = Bridge.from(this)
            .setup(binding.flContainer, FrameLayout.LayoutParams(-1, -1))
            .withDefaults()
            .setChromeClient(ImageChooserWebChromeClient(this, requireActivity()))
            .setClient(WebPageClient(requireActivity(), loadModel, this, binding.swipeRefreshLayout))
            .setJavaCallJS(SilentErrorWebViewClient())
            .setMode(Bridge.Mode.STRICT_CHECK)
        // Values from getBridgeValues are added before build, while putBridgeValue adds later ones
        // through jsInterfaces; a null map adds nothing.
        getBridgeValues()?.forEach { bridge1.put(it.key, it.value) }
        val prepared = bridge1.build().setLazy()
        // A non-null payload is loaded as data, with url as its base; otherwise url itself is
        // loaded.
        bridge = if (byte != null) {
            prepared.loadDataWithBaseURL(url, byte)
        } else {
            prepared.loadUrl(url)
        }
    }

    fun putBridgeValue(key: String, value: Any) {
        // Calls made before initViews has run are silently ignored.
        if (this::bridge.isInitialized) {
            bridge.jsInterfaces.add(key, value)
        }
    }

    fun setWebPageListener(webPageListener: WebPageListener) {
        this.webPageListener = webPageListener
    }

    open fun getBridgeValues(): Map<String, Any>? = null

    fun isBridgeReady(): Boolean = this::bridge.isInitialized && bridge.isActive()

    open fun getUrl(): String? = null

    /** Goes one page back in the web history; false when there is none. */
    fun handleGoBack(): Boolean {
        // Also returns false while the bridge is not yet set, so callers can fall back to default
        // back handling.
        if (!this::bridge.isInitialized || !bridge.webView.canGoBack()) return false
        bridge.webView.goBack()
        return true
    }

    @CallSuper
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentWebBinding.inflate(inflater, container, false)

    override fun onDestroy() {
        super.onDestroy()
        if (this::bridge.isInitialized) bridge.webLifeCycle.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (this::bridge.isInitialized) bridge.webLifeCycle.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (this::bridge.isInitialized) bridge.webLifeCycle.onResume()
    }

}
