package app.api2

import android.app.Application
import androidx.core.app.proto.GetUinfo
import app.account.UserInfoListener
import app.account.UserManager
import app.alnolix.AlnoLixFetcher
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer

/** A wrong answer (a code other than 200) and no server at all each take the code's own error path. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerErrorTest {
    @Before
    fun setUp() {
        ServerTestSupport.setUp()
        UserManager.loginState.value = false
        UserManager.userInfo.value = null
    }

    @After
    fun tearDown() {
        LocalServer.stop()
    }

    /** Nobody is logged in: the server answers GetUinfo with 401 and the listener is told to refresh. */
    @Test
    fun userInfoRefused_callsOnRefresh() {
        var refreshed = false
        var loaded = false
        UserManager.fetchUserInfo(GlobalScope, object : UserInfoListener {
            override fun onUserInfo(userInfo: GetUinfo.GetUserInfoResp) {
                loaded = true
            }

            override fun onRefresh() {
                refreshed = true
            }
        })
        ServerTestSupport.await("the refusal") { refreshed }
        assertFalse(loaded)
        assertTrue(UserManager.getUserInfo() == null)
    }

    /** No server: the request fails and the ad-strategy fetch reports its failure. */
    @Test
    fun noServer_strategyFetchFails() {
        LocalServer.stop()
        var succeeded = false
        var failed = false
        AlnoLixFetcher.fetchStrategy({ succeeded = true }, { failed = true })
        ServerTestSupport.await("the failure") { failed || succeeded }
        assertTrue(failed)
    }
}
