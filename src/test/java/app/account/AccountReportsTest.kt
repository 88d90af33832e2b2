package app.account

import android.app.Application
import androidx.core.app.proto.UserVipInfo
import app.api2.ServerTestSupport
import app.settings.AppSettings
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

/** First eCPM (Load), user value tier (El and the local tier), marketing risk and VIP status. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountReportsTest {
    @Before
    fun setUp() {
        ServerTestSupport.setUp()
        UserManager.loginState.value = false
        UserManager.userInfo.value = null
    }

    @After
    fun tearDown() {
        LocalServer.stop()
        VipInfoManager.getVipInfoState().value = null // no VIP left for the next tests (ads are skipped for VIPs)
    }

    private fun logIn(code: String) {
        var shown = false
        UserManager.login(GlobalScope, 1, code, object : StateListener {
            override fun onShow() {
                shown = true
            }
        })
        ServerTestSupport.await("the login") { shown }
        ServerTestSupport.await("the user") { UserManager.getUserInfo() != null }
    }

    /** The first eCPM goes to the server (Load), whose answer says whether this device is logged in. */
    @Test
    fun reportEcpm_sendsLoadAndTakesTheLoginState() {
        logIn("code-ecpm")
        UserManager.loginState.value = false
        AppSettings.getInstance().remove(UserManager.ecpmReportedKey) // not reported yet on this install
        UserManager.reportEcpm(1500)
        ServerTestSupport.await("the load answer") { UserManager.isLoggedIn() }
        assertEquals(1, LocalServer.calls.toList().count { it.endsWith("LoadReq") })
    }

    /** The user value tier: from the server (El) or, locally, from the price in units of 10000. */
    @Test
    fun updatePriceLevel_fromServerAndLocally() {
        logIn("code-level")
        var level = 0
        UserManager.updatePriceLevel(15_000_000, false) { level = it }
        ServerTestSupport.await("the tier") { level != 0 }
        assertEquals(4, level)
        assertEquals(4, UserManager.getPriceLevel())
        assertEquals(4, LocalServer.user(UserManager.getUserInfo()!!.openid)!!.ecpmLevel)

        UserManager.updatePriceLevel(2_500_000, true) { level = it }
        assertEquals(1, level)
        UserManager.updatePriceLevel(5_000_000, true) { level = it }
        assertEquals(2, level)
    }

    /** The marketing-risk check is asked for the logged-in user. */
    @Test
    fun reportMarketingRisk_asksTheServer() {
        logIn("code-risk")
        UserManager.reportMarketingRisk()
        ServerTestSupport.await("the risk check") { ServerTestSupport.called("GetMarketingReq") }
    }

    /** A user is not VIP until a purchase (made here by the test on the server) grants it. */
    @Test
    fun vipStatus_followsTheServer() {
        logIn("code-vip")
        var answer: UserVipInfo.UserVipInfoResp? = null
        VipInfoManager.refresh { answer = it }
        ServerTestSupport.await("the VIP info") { answer != null }
        assertFalse(answer.isVip())
        assertFalse(VipInfoManager.getVipInfoState().value.isVip())

        val expire = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
        LocalServer.setVip(UserManager.getUserInfo()!!.openid, VipInfoManager.USER_TYPE_YEAR, expire)
        answer = null
        VipInfoManager.refresh { answer = it }
        ServerTestSupport.await("the VIP info") { answer != null }
        assertTrue(VipInfoManager.getVipInfoState().value.isVip())
        assertEquals(VipInfoManager.USER_TYPE_YEAR, VipInfoManager.getUserType())
        assertEquals(expire, VipInfoManager.getExpireTime())
    }
}
