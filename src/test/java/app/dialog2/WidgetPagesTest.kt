/*
 * Opens each widget page through a controller with an intent naming its class. It checks the
 * balance text derived from wallet state, waits for the slot-1020 ad to land in the page's ad
 * container, and checks that the history button starts WithdrawalActivity. The controller kept in
 * page lets tearDown take the page through pause, stop and destroy before the shared teardown.
 */
package app.dialog2

import android.app.Activity
import android.app.Application
import android.content.Intent
import app.dialog2.WalletTestSupport.app
import app.dialog2.WalletTestSupport.idle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Job: the home-screen widgets' pages (CoinWidgetActivity, PinWidgetActivity; registered in the manifest and
 * started by their intents): the coins as yuan, the page's ad in its container, and the withdraw-history button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetPagesTest {
    private var page: ActivityController<out Activity>? = null

    /**
     * The controller is stored before setup runs, so tearDown can reach any page that was built.
     */
    private fun <T : Activity> open(type: Class<T>): T =
        Robolectric.buildActivity(type, Intent(app, type)).also { page = it }.setup().get()

    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() {
        // Destroys the opened page before the shared teardown stops the local server. A test that
        // opened no page skips this step.
        page?.pause()?.stop()?.destroy()
        WalletTestSupport.tearDown()
    }

    @Test
    fun theCoinPageShowsTheCoinsItsAdAndOpensTheHistory() {
        // A count of 3000 shows as "0.3", and a balance of 5000 below shows as "0.5". Both match a
        // division by 10,000.
        WalletManager.adCountState.value = 3000
        val activity = open(CoinWidgetActivity::class.java)
        assertEquals("0.3", activity.binding.coinsText.text.toString())
        idle(2500)
        // The ad's view must be a direct child of the page's ad container, not just attached
        // somewhere in the window.
        assertEquals(activity.binding.adContainer, WalletTestSupport.shownAd(1020).view!!.parent)
        activity.binding.historyButton.performClick()
        assertEquals(WithdrawalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePinPageShowsTheBalanceItsAdAndOpensTheHistory() {
        WalletManager.goldBalanceFlow.value = 5000
        val activity = open(PinWidgetActivity::class.java)
        assertEquals("0.5", activity.binding.counter.text.toString())
        idle(1500)
        assertEquals(activity.binding.adContainer, WalletTestSupport.shownAd(1020).view!!.parent)
        activity.binding.openList.performClick()
        // The pin page's openList button leads to the same WithdrawalActivity as the coin page's
        // history button.
        assertEquals(WithdrawalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
