package app.login2

import android.app.Application
import app.account.UserManager
import app.api2.ServerTestSupport
import app.cluster.ClusterConfig
import app.cluster.ClusterSdk
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.voftxzhe.planeogrz.wxapi.WXEntryActivity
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
import server.LocalServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginActivityTest {
    @Before
    fun setUp() {
        ServerTestSupport.setUp()
        UserManager.loginState.value = false
        UserManager.userInfo.value = null
        ClusterSdk.init(ServerTestSupport.app, ClusterConfig(ClusterConfig.Builder()))
    }

    @After
    fun tearDown() {
        LocalServer.stop()
    }

    /** The login screen: WeChat's answer logs the user in, loads the user, fetches the ad strategy, asks permissions. */
    @Test
    fun weChatAnswer_logsInThenFetchesStrategyAndAsksPermissions() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        ServerTestSupport.sendWeChatAuthAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-2", "")
        val answer = shadowOf(ServerTestSupport.app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, answer.component?.className)
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()

        ServerTestSupport.await("the ad strategy call") { LocalServer.calls.any { it.endsWith("GetAlnoLixRequest") } }
        assertTrue(UserManager.isLoggedIn())
        assertTrue(LocalServer.calls.indexOfFirst { it.endsWith("UserLoginReq") } <
            LocalServer.calls.indexOfFirst { it.endsWith("GetUserInfoReq") })
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(android.Manifest.permission.READ_PHONE_STATE))
    }
}
