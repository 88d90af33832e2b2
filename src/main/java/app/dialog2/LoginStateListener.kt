package app.dialog2

import app.account.StateListener

/** The WeChat login's state listener as the withdraw page names its steps (shown, hidden, fetched). */
interface LoginStateListener : StateListener {
    fun showDialog() {}
    fun dismissDialog() {}
    fun onFetchChapter() {}

    override fun onShow() = showDialog()
    override fun onHide() = dismissDialog()
    override fun onSuccess() = onFetchChapter()
}
