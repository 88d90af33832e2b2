/*
 * Checks that AdRequestHelper.requestAd posts its payload on the app's EventHub under the given
 * name. The collector is registered on a host activity before the request is made, because it only
 * sees messages from then on. The test then waits for the exact placeholder instance to arrive.
 */
package app.dialog

import android.app.Application
import app.dialog.RewardTestSupport.host
import app.dialog2.WalletPlaceholder
import eventhub.EventHub
import eventhub.ScopedViewModels
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: request an ad (a wallet refresh) through the app's event bus. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdRequestHelperTest {
    @Test
    fun theRequestReachesTheBus() {
        val activity = host()
        val name = WalletPlaceholder::class.java.name
        val got = RewardTestSupport.collect<WalletPlaceholder>(name, activity)
        val placeholder = WalletPlaceholder()
        AdRequestHelper.requestAd("", "", name, ScopedViewModels.getViewModel(EventHub::class.java), name, placeholder, 0L)
        RewardTestSupport.waitFor("the message") { got.isNotEmpty() }
        // assertSame checks identity: the bus must deliver the very object that was passed, not an
        // equal one.
        assertSame(placeholder, got.single())
    }
}
