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
 * Job: the pin-widget page (PinWidgetActivity, registered in the manifest and started by its intent): the gold
 * balance as yuan, the page's ad in its container after a second, and the withdraw-history button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinWidgetActivityTest {
    private val page = Robolectric.buildActivity(PinWidgetActivity::class.java, Intent(app, PinWidgetActivity::class.java))

    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() {
        page.pause().stop().destroy()
        WalletTestSupport.tearDown()
    }

    @Test
    fun thePageShowsTheBalanceItsAdAndOpensTheHistory() {
        WalletManager.goldBalanceFlow.value = 5000
        val activity = page.setup().get()
        assertEquals("0.5", activity.binding.counter.text.toString())
        idle(1500)
        val ad = WalletTestSupport.shownAd(1020)
        assertEquals(activity.binding.adContainer, ad.view!!.parent)
        activity.binding.openList.performClick()
        assertEquals(WithdrawalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
