// A stand-in for the web-container library under the names app.share.WebPageFragment uses (not that library): it
// builds the page through bridge.Bridge, the stand-in of the same library that the app's other web pages use.
package app.web

import Chhhh8hC743.AA9795lllll_2
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import bridge.Bridge

class WebController private constructor(val bridge: Bridge) {

    enum class SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    /** The JavaScript objects the page can reach, by name. */
    inner class JsBridge {
        fun put(name: String, value: Any) = bridge.jsInterfaces.add(name, value)
    }

    val jsBridge = JsBridge()
    val webLifecycle: Bridge.WebLifeCycle get() = bridge.webLifeCycle
    val isReady: Boolean get() = bridge.isActive()

    class Builder internal constructor(fragment: Fragment) {
        private val builder = Bridge.from(fragment)

        fun createWebContainer(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) =
            apply { builder.setup(parent, layoutParams) }

        fun ready() = apply { builder.withDefaults() }
        fun setWebChromeClient(client: WebChromeClient) = apply { builder.setChromeClient(client) }
        fun setWebViewClient(client: WebViewClient) = apply { builder.setClient(client) }
        fun setErrorClient(client: AA9795lllll_2) = apply { builder.setJavaCallJS(client) }
        fun setSecurityType(type: SecurityType) = apply {
            builder.setMode(if (type == SecurityType.STRICT_CHECK) Bridge.Mode.STRICT_CHECK else Bridge.Mode.DEFAULT_CHECK)
        }
        fun addJavascriptInterface(name: String, obj: Any) = apply { builder.put(name, obj) }

        val webCreator: WebCreator get() = WebCreator()

        inner class WebCreator {
            val webEntry: WebEntry get() = WebEntry()
        }

        inner class WebEntry {
            /** Creates the page's WebView and loads [url]. */
            fun go(url: String?) = WebController(builder.build().setLazy().loadUrl(url))
        }
    }

    companion object {
        @JvmStatic
        fun with(fragment: Fragment) = Builder(fragment)
    }
}
