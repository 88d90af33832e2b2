// A stand-in for the web-container library the app's web pages are built on (not that library): it puts one
// WebView in the given container with the app's clients and JavaScript objects, loads a URL or an HTML page,
// and passes the page's pause/resume/destroy on to the WebView.
package bridge

import Chhhh8hC743.AA9795lllll_2
import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

class Bridge private constructor(val webView: WebView, val errorClient: AA9795lllll_2?) {

    enum class Mode { DEFAULT_CHECK, STRICT_CHECK }

    /** The JavaScript objects the page can reach, by name. */
    inner class JsInterfaces {
        @SuppressLint("JavascriptInterface")
        fun add(name: String, value: Any) = webView.addJavascriptInterface(value, name)
    }

    inner class WebLifeCycle {
        fun onPause() = webView.onPause()
        fun onResume() = webView.onResume()
        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
            destroyed = true
        }
    }

    val jsInterfaces = JsInterfaces()
    val webLifeCycle = WebLifeCycle()
    private var destroyed = false

    /** Whether the page's WebView is up (set up and not destroyed). */
    fun isActive(): Boolean = !destroyed

    fun loadUrl(url: String?): Bridge {
        webView.loadUrl(url ?: "")
        return this
    }

    fun loadDataWithBaseURL(url: String?, bytes: ByteArray): Bridge {
        webView.loadDataWithBaseURL(url, String(bytes, Charsets.UTF_8), "text/html", "utf-8", null)
        return this
    }

    class Builder internal constructor(private val fragment: Fragment) {
        private var container: ViewGroup? = null
        private var params: ViewGroup.LayoutParams? = null
        private var chromeClient: WebChromeClient? = null
        private var client: WebViewClient? = null
        private var errorClient: AA9795lllll_2? = null
        private var mode = Mode.DEFAULT_CHECK
        private val objects = LinkedHashMap<String, Any>()

        fun setup(container: ViewGroup, params: ViewGroup.LayoutParams) = apply {
            this.container = container
            this.params = params
        }

        fun withDefaults() = this

        fun setChromeClient(client: WebChromeClient) = apply { chromeClient = client }

        fun setClient(client: WebViewClient) = apply { this.client = client }

        fun setJavaCallJS(client: AA9795lllll_2) = apply { errorClient = client }

        fun setMode(mode: Mode) = apply { this.mode = mode }

        fun put(name: String, value: Any) = apply { objects[name] = value }

        fun build() = Prepared(this)

        @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
        internal fun create(): Bridge {
            val webView = WebView(fragment.requireContext())
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            // the strict mode keeps the page away from local files
            webView.settings.allowFileAccess = mode != Mode.STRICT_CHECK
            chromeClient?.let { webView.webChromeClient = it }
            client?.let { webView.webViewClient = it }
            objects.forEach { (name, value) -> webView.addJavascriptInterface(value, name) }
            container?.addView(webView, params ?: ViewGroup.LayoutParams(-1, -1))
            return Bridge(webView, errorClient)
        }
    }

    /** A set-up container; [setLazy] creates its WebView, ready to load. */
    class Prepared internal constructor(private val builder: Builder) {
        fun setLazy(): Bridge = builder.create()
    }

    companion object {
        @JvmStatic
        fun from(fragment: Fragment) = Builder(fragment)
    }
}
