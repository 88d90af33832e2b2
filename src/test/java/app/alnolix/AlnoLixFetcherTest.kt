/*
 * Fetches the ad strategy from the local server with the cluster SDK initialised, waits for either
 * callback, and checks that the stored setting equals the strategy the server serves.
 */
package app.alnolix

import android.app.Application
import app.api2.ServerTestSupport
import app.cluster.ClusterConfig
import app.cluster.ClusterSdk
import app.settings.AppSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlnoLixFetcherTest {
    @Before
    fun setUp() {
        ServerTestSupport.setUp()
        // The cluster SDK is set up with a default builder config, because the fetch hands its
        // result to the SDK.
        ClusterSdk.init(ServerTestSupport.app, ClusterConfig(ClusterConfig.Builder()))
    }

    @After
    fun tearDown() {
        LocalServer.stop()
    }

    /** The ad strategy comes decrypted from the server and is handed to the cluster SDK, which keeps it. */
    @Test
    fun fetchStrategy_handsTheStrategyToTheClusterSdk() {
        var succeeded = false
        var failed = false
        AlnoLixFetcher.fetchStrategy({ succeeded = true }, { failed = true })
        // Waiting on either flag lets a failure end the wait at once instead of running out the
        // timeout.
        ServerTestSupport.await("the strategy") { succeeded || failed }
        assertFalse(failed)
        assertEquals(LocalServer.strategy, AppSettings.getInstance().getString(app.ad.track.StringHelper.decode("", ""), null))
    }
}
