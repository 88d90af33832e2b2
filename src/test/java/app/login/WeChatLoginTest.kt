/*
 * Tests the WeChat login end to end against LocalServer. A fake auth answer starts
 * WXEntryActivity, which finishes at once after passing a WechatLoginMessage to EventHub. The
 * test's observer hands that message to WeChatLoginManager.handleAuthResponse, which calls the
 * local server. setUp resets UserManager's login flag and user info and the manager's auth state,
 * so each test starts logged out. tearDown stops the server.
 */
package app.login

import android.app.Application
import androidx.lifecycle.Lifecycle
import app.account.MainActivity2
import app.account.StateListener
import app.account.UserManager
import app.api2.ParamsProvider
import app.api2.ServerTestSupport
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.voftxzhe.planeogrz.wxapi.WXEntryActivity
import eventhub.EventHub
import eventhub.ScopedViewModels
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.LocalServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeChatLoginTest {
    @Before
    fun setUp() {
        ServerTestSupport.setUp()
        UserManager.loginState.value = false
        UserManager.userInfo.value = null
        WeChatLoginManager.setAuthState("")
    }

    @After
    fun tearDown() {
        LocalServer.stop()
    }

    /** WeChat's answer reaches WXEntryActivity, goes out on the bus, and the login runs: UserLogin, then GetUinfo. */
    @Test
    fun weChatAnswer_logsInAndLoadsTheUser() {
        val host = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        var loggedIn = false
        // The observer must be registered on the host before the answer is sent, or no handler
        // would receive the message.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            host, WechatLoginMessage::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { message: WechatLoginMessage ->
            WeChatLoginManager.handleAuthResponse(host, message, object : StateListener {
                // onShow is the success signal: it sets loggedIn, which the test then awaits.
                override fun onShow() {
                    loggedIn = true
                }
            })
        }

        // An ERR_OK answer with a code. It produces an activity start, which is read back from the
        // app's shadow.
        ServerTestSupport.sendWeChatAuthAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-1", "")
        val answer = shadowOf(ServerTestSupport.app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, answer.component?.className)
        // Building the entry activity delivers the answer, and the activity finishes itself right
        // away.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup().get()
        assertTrue(entry.isFinishing)

        ServerTestSupport.await("the login") { loggedIn }
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertTrue(UserManager.isLoggedIn())
        // The user info arrives through a later request than the login, so it is awaited on its
        // own.
        ServerTestSupport.await("the user info") { UserManager.userInfo.value != null }
        // The stored user is compared with the server's session user for the common params, by
        // openid and nickname.
        val user = LocalServer.sessionUser(ParamsProvider.buildCommonParams())!!
        assertEquals(user.openid, UserManager.userInfo.value!!.openid)
        assertEquals(user.nickname, UserManager.userInfo.value!!.nickname)
    }

    /** A cancelled authorization logs nobody in and says so. */
    @Test
    fun cancelledAnswer_showsTheCancelToast() {
        val host = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            host, WechatLoginMessage::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { message: WechatLoginMessage -> WeChatLoginManager.handleAuthResponse(host, message, null) }

        // ERR_USER_CANCEL with a null code, so there is nothing to log in with.
        ServerTestSupport.sendWeChatAuthAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null, "")
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(ServerTestSupport.app).nextStartedActivity).setup()
        ServerTestSupport.await("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已取消微信登录", ShadowToast.getTextOfLatestToast())
        // No login request reached the server.
        assertTrue(!ServerTestSupport.called("UserLoginReq"))
    }
}
