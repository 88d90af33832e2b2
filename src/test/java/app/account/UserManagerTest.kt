/*
 * Exercises UserManager's login, user-info and show-count calls against the local server. Login
 * and fetchUserInfo run on GlobalScope and answer through listeners. Each test therefore records
 * the callback in a local flag and polls it with ServerTestSupport.await before asserting. setUp
 * resets the shared login state and cached user, and tearDown stops the server, because
 * UserManager keeps them across tests.
 */
package app.account

import android.app.Application
import androidx.core.app.proto.GetUinfo
import app.api2.ServerTestSupport
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserManagerTest {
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

    /** Logging in turns the login state on, which loads the current user from the server. */
    @Test
    fun login_turnsStateOnAndLoadsTheUser() {
        var shown = false
        UserManager.login(GlobalScope, 1, "code-a", object : StateListener {
            override fun onShow() {
                shown = true
            }
        })
        ServerTestSupport.await("the login") { shown }
        // Checked right after onShow; the user record is awaited separately below, since it comes
        // from a later server call.
        assertTrue(UserManager.isLoggedIn())
        ServerTestSupport.await("the user") { UserManager.getUserInfo() != null }
        // The server record for the cached openid must exist and carry the same nickname the app
        // cached.
        val user = LocalServer.user(UserManager.getUserInfo()!!.openid)!!
        assertEquals(user.nickname, UserManager.getUserInfo()!!.nickname)
    }

    /** A code the server refuses (empty) leaves the user logged out and reports the failure. */
    @Test
    fun refusedLogin_staysLoggedOut() {
        var hidden = false
        // An empty code is refused, and the refusal reaches the listener as onHide rather than
        // onShow.
        UserManager.login(GlobalScope, 1, "", object : StateListener {
            override fun onHide() {
                hidden = true
            }
        })
        ServerTestSupport.await("the refusal") { hidden }
        assertFalse(UserManager.isLoggedIn())
    }

    /** The user info arrives through the listener of fetchUserInfo. */
    @Test
    fun fetchUserInfo_handsTheUserToTheListener() {
        var shown = false
        UserManager.login(GlobalScope, 1, "code-b", object : StateListener {
            override fun onShow() {
                shown = true
            }
        })
        ServerTestSupport.await("the login") { shown }
        var loaded: GetUinfo.GetUserInfoResp? = null
        UserManager.fetchUserInfo(GlobalScope, object : UserInfoListener {
            override fun onUserInfo(userInfo: GetUinfo.GetUserInfoResp) {
                loaded = userInfo
            }

            // Not needed here; this test waits only for onUserInfo.
            override fun onRefresh() {}
        })
        ServerTestSupport.await("the user") { loaded != null }
        // The local server gives a new user a nickname beginning with 微信用户.
        assertTrue(loaded!!.nickname.startsWith("微信用户"))
    }

    /** The ad-show counter counts up and is reset. */
    @Test
    fun showCount_countsAndResets() {
        // Reset first, because the counter lives in UserManager and may still hold counts from
        // earlier tests; two increments then read 2.
        UserManager.resetShowCount()
        UserManager.incrementShowCount()
        UserManager.incrementShowCount()
        assertEquals(2, UserManager.getShowCount())
        UserManager.resetShowCount()
        assertEquals(0, UserManager.getShowCount())
    }
}
