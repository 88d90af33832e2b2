/*
 * Callbacks for page start, finish, title change and load errors.
 */
package app.webview

interface WebPageListener {
    fun onError(e: Exception)
    fun onPageStarted(url: String?)
    fun onTitleChanged(title: String?)
    fun onPageFinished(url: String?)
}
