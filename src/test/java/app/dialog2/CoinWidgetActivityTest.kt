package app.dialog2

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
import org.robolectric.annotation.Config

/**
 * Job: the coin page of the home-screen widget (CoinWidgetActivity, registered in the manifest and started by its
 * intent): the coins waiting as yuan, the page's ad after two seconds, and its history button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoinWidgetActivityTest {
    private val page = Robolectric.buildActivity(CoinWidgetActivity::class.java, Intent(app, CoinWidgetActivity::class.java))

    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() {
        page.pause().stop().destroy()
        WalletTestSupport.tearDown()
    }

    @Test
    fun thePageShowsTheCoinsItsAdAndOpensTheHistory() {
        WalletManager.adCountState.value = 3000
        val activity = page.setup().get()
        assertEquals("0.3", activity.binding.coinsText.text.toString())
        idle(2500)
        assertEquals(activity.binding.adContainer, WalletTestSupport.shownAd(1020).view!!.parent)
        activity.binding.historyButton.performClick()
        assertEquals(WithdrawalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
