/*
 * Runs a WeChat sign-in screen: a button press sends an authorization request through the WeChat
 * SDK, and the reply comes back as a WechatLoginMessage on the EventHub subscribed in initViews. A
 * successful reply's code goes to UserManager.login with this activity as the StateListener.
 * onShow fetches user info with this activity as the UserInfoListener. onUserInfo starts the
 * strategy and ad checks, shows a permission hint and requests permissions. The permission result
 * then opens MainActivity in a fresh task.
 */
package app.login2

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.app.proto.GetUinfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.account.StateListener
import app.account.UserInfoListener
import app.account.UserManager
import app.ads3.AdSlotManager
import app.alnolix.AlnoLixFetcher
import app.base.AppConfig
import app.base.BaseActivity
import app.binding2.WechatLoginBinding
import app.dialog.PermissionHintDialog
import app.login.WechatLoginMessage
import DalneVio.AppInfoViewModel
import app.cluster.AppContextHolder
import app.util.StatusBarHelper
import eventhub.EventHub
import eventhub.ScopedViewModels
import com.app.mobile.ui.core.R
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import neo.android.ctscroge.tjb.main.MainActivity
import app.permission.ToastUtil

class LoginActivity : BaseActivity(), StateListener, UserInfoListener {
    /**
     * Identifies this screen's permission request so onRequestPermissionsResult reacts only to it.
     */
    private val permissionRequestCode = 12113

    /**
     * Created on first use from the app config; a null config gives a null appId, which is passed
     * through unchanged.
     */
    private val wxApi: IWXAPI by lazy {
        val config = AppConfig.getConfig()
        WXAPIFactory.createWXAPI(this, config?.appId, false)
    }

    private val permissionDialog: PermissionHintDialog by lazy { PermissionHintDialog() }

    override val viewModel by viewModels<AppInfoViewModel>()

    /**
     * Synchronized lazy, so the layout is inflated only once even if first touched from two
     * threads.
     */
    override val binding: WechatLoginBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        WechatLoginBinding.inflate(layoutInflater)
    }

    override fun getScreenName(): String = "login"

    override fun initViews() {
        StatusBarHelper.setStateBarTrans(this, true)
        
        // Subscribe to WeChat authorization responses
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this, 
            WechatLoginMessage::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { message: WechatLoginMessage ->
            handleAuthResponse(message)
        }
        
        // Initialize Button Click Listener
        binding.wechatLoginButton.setOnClickListener {
            // Without the WeChat app installed, no request is sent and only a toast is shown.
            if (wxApi.isWXAppInstalled) {
                showLoading(R.string.Buuuuu7775B)
                // Send Authorization Request
                val request = SendAuth.Req()
                // The snsapi_userinfo scope asks WeChat for access to the user's profile, not just
                // a silent login.
                request.scope = "snsapi_userinfo"
                // handleAuthResponse compares the reply's state with this same value and treats
                // any other state as a failure.
                request.state = ""
                wxApi.sendReq(request)
            } else {
                ToastUtil.showText("")
            }
        }
        
        // Set Enter Animation
        val animator = ValueAnimator.ofFloat(AppContextHolder.getScreenWidth().toFloat(), 0f)
        // Slides the button in from the right edge, e.g. on a 1080 px wide screen translationX
        // goes from 1080 to 0 over the 500 ms set below.
        animator.addUpdateListener { value ->
            binding.wechatLoginButton.translationX = value.animatedValue as Float
        }
        animator.duration = 500
        animator.start()
    }

    override fun onSuccess() {
    }

    override fun onFailure() {
    }

    override fun onShow() {
        // Clears the login spinner before the user info fetch shows its own, so only one indicator
        // is visible.
        dismissLoading()
        UserManager.fetchUserInfo(lifecycleScope, this)
        showLoading(R.string.Bo821o7Booo)
    }

    override fun onHide() {
        dismissLoading()
        ToastUtil.showText("登录失败")
    }

    override fun onRefresh() {
        dismissLoading()
        ToastUtil.showText("")
    }

    override fun onUserInfo(userInfo: GetUinfo.GetUserInfoResp) {
        dismissLoading()
    
        // Both callbacks are empty, so the outcome of this fetch is not handled here.
        AlnoLixFetcher.fetchStrategy({}, {})
        AdSlotManager.getLazyInstance().checkPending(2000)

        // 显示权限提示对话框
        permissionDialog.show(supportFragmentManager, "PermissionHintDialog")
        // The result arrives in onRequestPermissionsResult, which moves on to the main screen
        // whether or not anything was granted.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), permissionRequestCode
        )
    }

    /**
     * Handle WeChat Authorization Response
     */
    private fun handleAuthResponse(message: WechatLoginMessage) {
        // Only replies carrying the state sent with the request are processed; any other reply
        // shows the failure toast.
        if (message.stateStr == "") {
            when (message.errorCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    showLoading(R.string.Azz9zz571Az)
                    if (message.code != null) {
                        // The null check above guarantees a code here; the 1 is passed on as it
                        // stands.
                        UserManager.login(lifecycleScope, 1, message.code!!, this)
                    } else {
                        dismissLoading()
                        ToastUtil.showResource(R.string.wechat_login_failed)
                    }
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    dismissLoading()
                    ToastUtil.showResource(R.string.wechat_login_denied)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    dismissLoading()
                    ToastUtil.showResource(R.string.wechat_login_cancel)
                }
                else -> {
                    dismissLoading()
                    ToastUtil.showResource(R.string.wechat_login_failed)
                }
            }
        } else {
            ToastUtil.showResource(R.string.wechat_login_failed)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, 
        permissions: Array<out String>, 
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            try {
                // Any exception from closing the hint dialog is swallowed so that navigation still
                // happens.
                permissionDialog.dismissAllowingStateLoss()
            } catch (_: Exception) {}
            // NEW_TASK together with CLEAR_TASK starts MainActivity in an emptied task, so Back
            // cannot return to this login screen.
            startActivity(Intent(this, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
        }
    }
}
