package app.http

import android.app.Application
import app.api2.ServerTestSupport
import app.core.IHttpState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer

/**
 * Fuel prices (J16): no screen of the first commit creates [RemoteViewModel], so its fetch is run on its own, against
 * the local server. The answer arrives, but its `code` is read under a hidden key (SimpleResponse.kt:20), so the 200
 * is never seen: the view model takes its fail path and caches nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FuelPricesTest {
    @Before
    fun setUp() {
        ServerTestSupport.setUp()
    }

    @After
    fun tearDown() {
        LocalServer.stop()
    }

    @Test
    fun fetchGetsTheServersAnswerAndStopsAtTheHiddenCodeKey() {
        val viewModel = RemoteViewModel(ServerTestSupport.app)
        var ended = ""
        viewModel.setHttpState(object : IHttpState<Unit> {
            override fun success() { ended = "success" }
            override fun fail() { ended = "fail" }
        })
        val calls = LocalServer.calls.size
        viewModel.fetchData()
        // without an answer the request's error is only logged and neither callback comes
        ServerTestSupport.await("the answer") { ended.isNotEmpty() }
        assertTrue(LocalServer.calls.size > calls)
        assertEquals("fail", ended)
        assertEquals("", viewModel.loadCachedJson())
    }
}
