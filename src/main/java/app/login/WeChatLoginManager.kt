/*
 * Runs a WeChat sign-in in two steps: startWxLogin sends an authorization request through the
 * WeChat SDK, and handleAuthResponse later checks WeChat's answer and, on success, passes the
 * returned code to UserManager.login. Shared state spans that round trip. The auth state string
 * goes out with the request and must come back unchanged in the reply, and a single loading dialog
 * is shown when the request leaves and dismissed when the reply is handled. The app id and IWXAPI
 * instance are built lazily from the app config, so a missing config leaves both null and login
 * falls to the same toast path as when WeChat is not installed.
 */
package app.login

import EllaVio.EventReporter
import androidx.lifecycle.ApplicationLifecycleObserver
import androidx.lifecycle.lifecycleScope
import app.account.StateListener
import app.account.UserManager
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.base.AppConfig
import app.base.BaseActivity
import app.permission.AppContextHolder
import app.permission.ToastUtil
import app.progress.AnimationDialogFragment
import com.app.mobile.ui.core.R
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatLoginManager {
    @JvmField
    val defaultScope = Strings.decode("", "")

    @get:JvmName("appIdValue") // its own getter would clash with getAppId() below
    private val appId by lazy { AppConfig.getConfig()?.savedCode }
    private var authState: String? = null;
    @get:JvmName("wxApiValue") // its own getter would clash with getWxApi() below
    private val wxApi by lazy {
        if (getAppId() != null) {
            WXAPIFactory.createWXAPI(AppContextHolder.appContext!!, getAppId(), false)
        } else {
            null;
        }
    }

    /**
     * A single dialog instance, reused across login attempts.
     */
    private var loadingDialog: AnimationDialogFragment? = null

    fun getAppId(): String? {
        return appId;
    }

    fun getWxApi(): IWXAPI? {
        return wxApi;
    }

    fun setAuthState(str: String?) {
        this.authState = str
    }

    fun getAuthState(): String? {
        return authState;
    }

    /**
     * If WeChat is not installed or no API instance exists, only a toast is shown and no request
     * goes out. The reply is later checked against authState as it stands at that time, so the
     * state should not change between sending and handling.
     */
    fun startWxLogin(baseActivity: BaseActivity? = null) {
        val flag = getWxApi()?.isWXAppInstalled ?: false
        if (flag) {
            if (baseActivity != null) {
                showLoadingDialog(baseActivity)
            }
            val req = SendAuth.Req()
            req.scope = Strings.decode("", "")
            req.state = authState
            getWxApi()?.sendReq(req)
            // Set to false when the user is sent to WeChat; nothing in this object sets it back.
            ApplicationLifecycleObserver.SINGLETON.canChangeIcon = false
        } else {
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }

    fun handleAuthResponse(
        baseActivity: BaseActivity,
        result: WechatLoginMessage,
        loginCallback: StateListener?
    ) {
        // Kotlin == on nullable strings, so two null states count as a match; a state mismatch is
        // handled like a failure: dismiss, error toast, onHide.
        if (result.stateStr == authState) {
            when (result.errorCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    if (result.code != null) {
                        // The loading dialog stays up until UserManager.login calls onShow or
                        // onHide; this listener's onSuccess and onFailure do nothing, so those
                        // outcomes leave the dialog showing.
                        UserManager.login(
                            baseActivity.lifecycleScope,
                            1,
                            result.code,
                            object : StateListener {
                                override fun onShow() {
                                    EventReporter.recordEvent(StringHelper.decode("", ""))
                                    ToastUtil.showResource(R.string.C361uCuuu8u)
                                    loginCallback?.onShow()
                                    dismissLoadingDialog()
                                }

                                override fun onHide() {
                                    EventReporter.recordEvent(StringHelper.decode("", ""))
                                    loginCallback?.onHide()
                                    dismissLoadingDialog()
                                    ToastUtil.showResource(R.string.Buuu7Bu336u)
                                }

                                override fun onSuccess() {}

                                override fun onFailure() {}
                            })
                    } else {
                        dismissLoadingDialog()
                        ToastUtil.showResource(R.string.Buuu7Bu336u)
                    }
                }

                // A cancel is passed to the caller as onSuccess and a denial as onFailure, while
                // every other error code goes to onHide.
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    dismissLoadingDialog()
                    ToastUtil.showResource(R.string.BuuBu64uu7)
                    loginCallback?.onSuccess()
                }

                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    dismissLoadingDialog()
                    ToastUtil.showResource(R.string.BuuBu7128uu)
                    loginCallback?.onFailure()
                }

                else -> {
                    dismissLoadingDialog()
                    ToastUtil.showResource(R.string.Buuu7Bu336u)
                    loginCallback?.onHide()
                }
            }
        } else {
            dismissLoadingDialog()
            ToastUtil.showResource(R.string.Buuu7Bu336u)
            loginCallback?.onHide()
        }
    }


    // The other names the code starts the login and hands on WeChat's answer by.
    fun doLogin(baseActivity: BaseActivity? = null) = startWxLogin(baseActivity)
    fun handleAuthResponse(baseActivity: BaseActivity, result: WechatLoginMessage) =
        handleAuthResponse(baseActivity, result, null)
    // the wallet pages' form: [onSuccess] once the login succeeded
    fun handleAuthResponse(baseActivity: BaseActivity, result: WechatLoginMessage, onSuccess: () -> Unit) =
        handleAuthResponse(baseActivity, result, object : StateListener {
            // Only onShow is overridden, so the callback runs just when UserManager.login reports
            // onShow; the other outcomes use StateListener's own defaults.
            override fun onShow() = onSuccess()
        })
    fun onWechatLoginSuccess(baseActivity: BaseActivity, result: WechatLoginMessage, loginCallback: StateListener?) =
        handleAuthResponse(baseActivity, result, loginCallback)

    /**
     * Does nothing unless the dialog exists and is currently added, so every reply path can call
     * it without checking first.
     */
    fun dismissLoadingDialog() {
        if (loadingDialog != null && (loadingDialog?.isAdded == true)) {
            loadingDialog?.dismissAllowingStateLoss()
        }
    }

    /**
     * A dialog still added from an earlier attempt is dismissed first, then the same instance is
     * shown again on the given activity's fragment manager.
     */
    fun showLoadingDialog(baseActivity: BaseActivity) {
        if (loadingDialog == null) {
            loadingDialog = AnimationDialogFragment()
        }
        if (loadingDialog != null && (loadingDialog!!.isAdded)) {
            loadingDialog?.dismissAllowingStateLoss()
        }
        if (loadingDialog != null) {
            loadingDialog?.show(baseActivity.supportFragmentManager, Strings.decode("", ""))
        }
    }
}
