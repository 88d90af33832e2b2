/*
 * Runs both advertising-id providers through the same three cases, set up through the sdkstub.oaid
 * system properties: an id comes back, the limited flag turns it into an error, and a missing id
 * is an error too. fetch turns the callback into a blocking result, so each case can assert right
 * after its call.
 */
package ads.identifier

import ads.provider.AdIdProvider
import ads.provider.AdsError
import ads.provider.IdCallback
import ad.provider.PlatformTestSupport
import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the OEM advertising id (Huawei HMS and Honor identifier services) read for the ad platforms. */
// the plain Application: these tests start the platforms themselves, not the app's start-up
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvertisingIdTest {
    /**
     * Runs even when an assertion fails midway, so a property set inside the loop can't leak into
     * later tests in the same JVM.
     */
    @After
    fun tearDown() {
        System.clearProperty("sdkstub.oaid")
        System.clearProperty("sdkstub.oaid.limited")
    }

    private fun fetch(provider: AdIdProvider): Pair<String?, AdsError?> {
        val answer = java.util.concurrent.LinkedBlockingQueue<Pair<String?, AdsError?>>()
        provider.fetchAdvertisingId(object : IdCallback {
            override fun onSuccess(id: String?) {
                answer.put(id to null)
            }

            override fun onError(error: AdsError) {
                answer.put(null to error)
            }
        })
        // Waits at most five seconds for either callback; if neither fires, poll returns null and
        // the !! fails the test instead of letting it hang.
        return answer.poll(5, java.util.concurrent.TimeUnit.SECONDS)!!
    }

    @Test
    fun deviceServiceGivesTheIdUnlessTrackingIsLimited() {
        val app = PlatformTestSupport.app
        for (provider in listOf(AdvertisingIdProvider(app), AdvertisingIdFetcher(app))) {
            System.setProperty("sdkstub.oaid", "oaid-123")
            assertTrue(provider.isAvailable())
            assertEquals("oaid-123", fetch(provider).first)

            System.setProperty("sdkstub.oaid.limited", "true")
            assertNotNull(fetch(provider).second)
            // Cleared before the next case, so the error below comes from the absent id alone.
            System.clearProperty("sdkstub.oaid.limited")

            System.clearProperty("sdkstub.oaid")
            assertNotNull(fetch(provider).second)
        }
        // With the id property cleared, the fetcher reports itself unavailable.
        assertFalse(AdvertisingIdFetcher(app).isAvailable())
    }
}
