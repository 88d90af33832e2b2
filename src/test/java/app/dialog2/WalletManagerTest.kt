package app.dialog2

import android.app.Application
import app.dialog.AdRequestHelper
import app.dialog2.WalletTestSupport.waitFor
import eventhub.EventHub
import eventhub.ScopedViewModels
import events.AdLoadedEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.api2.ServerTestSupport
import server.LocalServer

/** Job: the wallet's state and withdrawing coins to WeChat, one item or all (WalletManager, the server). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalletManagerTest {
    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() = WalletTestSupport.tearDown()

    @Test
    fun oneItemIsPaidFromTheUsersCoins() {
        WalletTestSupport.serverUser().coins = 20_000
        val gold = WalletManager.goldBalanceFlow.value
        var result: WithdrawErrorCode? = null
        val item = AdItem(0, 100, 100, "daily_1", 1, 5, true, false, false, false)
        WalletManager.requestWithdraw(item, object : WithdrawCallback {
            override fun onResult(withdrawErrorCode: WithdrawErrorCode, withdrawItemData: AdItem) {
                result = withdrawErrorCode
            }
        })
        waitFor("the withdrawal") { result != null }
        assertEquals(WithdrawErrorCode.SUCCESS, result)
        assertEquals(1, WalletTestSupport.serverUser().withdrawals.size)
        // one yuan (the item's 100 fen) at the coin rate: 10000 coins
        assertEquals(10_000L, WalletTestSupport.serverUser().coins)
        assertEquals(gold + 1, WalletManager.goldBalanceFlow.value)
    }

    @Test
    fun withdrawingAllEmptiesTheWaitingCoins() {
        WalletTestSupport.serverUser().coins = 100_000
        WalletManager.withdrawAmountFlow.value = 3000
        var result: WithdrawErrorCode? = null
        WalletManager.requestWithdrawAll(object : WithdrawErrorCallback {
            override fun onError(withdrawErrorCode: WithdrawErrorCode, msg: String) {
                result = withdrawErrorCode
            }
        })
        waitFor("the withdrawal of all") { result != null }
        assertEquals(WithdrawErrorCode.SUCCESS, result)
        assertEquals(0, WalletManager.withdrawAmountFlow.value)
        assertTrue(ServerTestSupport.called("PrePayAllReq"))
        assertEquals(1, WalletTestSupport.serverUser().withdrawals.size)
    }

    @Test
    fun theServerRefusingEndsAsFailed() {
        WalletTestSupport.serverUser().coins = 0
        var result: WithdrawErrorCode? = null
        WalletManager.requestWithdraw(AdItem(0, 100, 100, "daily_1", 1, 5, true, false, false, false),
            object : WithdrawCallback {
                override fun onResult(withdrawErrorCode: WithdrawErrorCode, withdrawItemData: AdItem) {
                    result = withdrawErrorCode
                }
            })
        waitFor("the refusal") { result != null }
        assertEquals(WithdrawErrorCode.FAILED, result)
        assertTrue(WalletTestSupport.serverUser().withdrawals.isEmpty())
    }

    @Test
    fun observersStartWithTheAppAndTheRefreshMessageFetchesTheConfig() {
        // the app in the foreground (the observers deliver while it is started)
        WalletTestSupport.foreground()
        WalletManager.initInstance(WalletTestSupport.app)
        WalletTestSupport.idle()

        // an ad is loaded: one more watched
        val before = WalletManager.adCount
        ScopedViewModels.getViewModel(EventHub::class.java).post(AdLoadedEvent::class.java.name, AdLoadedEvent(), 0)
        waitFor("the ad counted") { WalletManager.adCountState.value == before + 1 }

        // from here the server counts its calls and serves the config (the config's keys are hidden strings, ""
        // at run time: one list of items under that key); a fetch that an earlier test's message started as the
        // app came to the foreground was answered with no items
        synchronized(LocalServer) {
            LocalServer.calls.clear()
            LocalServer.walletConfig = """{"": [{"": 3000}]}"""
        }
        WalletManager.configList = null // a config an earlier test fetched

        // a reward video was reported: the pages post the wallet refresh message, the manager fetches the config
        AdRequestHelper.requestAd("", "", WalletPlaceholder::class.java.name,
            ScopedViewModels.getViewModel(EventHub::class.java), WalletPlaceholder::class.java.name, WalletPlaceholder(), 0L)
        waitFor("the wallet config") { WalletManager.firstConfig != null }
        assertTrue(ServerTestSupport.called("GetPaymentPolicyReq"))
        assertEquals(3000, WalletManager.firstConfig!!.coin)
    }
}
