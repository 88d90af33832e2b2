// A stand-in for the web-container library's page-error callback (not that library): told when the main
// page fails to load.
package Chhhh8hC743

import android.webkit.WebView

open class AA9795lllll_2 {
    open fun A9ppppA898p(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}
}
