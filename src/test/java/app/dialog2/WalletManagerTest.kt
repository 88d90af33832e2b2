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

}
