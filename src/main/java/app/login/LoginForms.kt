package app.login

import app.account.UserManager

// The other names the code reaches the login by.
typealias AuthResponseEvent = WechatLoginMessage

object LoginConstants {
    /** The state the WeChat authorization request carries (and its answer must echo). */
    var AUTH_STATE: String?
        get() = WeChatLoginManager.getAuthState()
        set(value) = WeChatLoginManager.setAuthState(value)
}

object LoginManager {
    val isLoggedIn: Boolean get() = UserManager.isLoggedIn()
}
