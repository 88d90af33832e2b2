/*
 * Overrides A9ppppA898p of AA9795lllll_2 with an empty body, so its error arguments are ignored.
 */
package app.webview

import Chhhh8hC743.AA9795lllll_2
import android.webkit.WebView

class SilentErrorWebViewClient : AA9795lllll_2() {
    override fun A9ppppA898p(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // 不做任何操作
    }
}
