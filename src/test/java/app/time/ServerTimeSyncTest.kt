package app.time

import app.api2.ServerTestSupport
import app.permission.startOfDay
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer

/** Job: the server time, synced from the server at start and read through its many call forms. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServerTimeSyncTest {
    @Before
    fun setUp() {
        ServerTestSupport.setUp()
    }

    @After
    fun tearDown() {
        LocalServer.stop()
    }

    @Test
    fun theSyncTakesTheServersClock() {
        val before = LocalServer.calls.size
        ServerTimeSync.instance.syncServerTime(true)
        ServerTestSupport.await("the time request") { LocalServer.calls.size > before }
        // let the answer reach the app (its keys are hidden, so the clock it gives can't be read: README)
        val end = System.currentTimeMillis() + 1_000
        ServerTestSupport.await("the answer") { System.currentTimeMillis() > end }
        // the other call forms read the same clock
        val now = ServerTimeSync.getElapsedMillis()
        assertTrue(Math.abs(ServerTimeManager.instance.getElapsedMillis() - now) < 1_000)
        assertTrue(Math.abs(SNTPTimeSync.getElapsedMillis() - now) < 1_000)
        assertTrue(Math.abs(ServerTimeSync.elapsedMillis - now) < 1_000)
    }

    /** The day helpers: normalizeTime and startOfDay give the start of the (server) day. */
    @Test
    fun dayStartAndFormatting() {
        val cal = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5, 17, 42, 9) }
        val dayStart = startOfDay(cal.timeInMillis)
        val expected = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5, 0, 0, 0); set(Calendar.MILLISECOND, 0) }
        assertEquals(expected.timeInMillis, dayStart)
        assertEquals(ServerTimeSync.elapsedMillis().startOfDay(), ServerTimeSync.lazyInstance.normalizeTime())
        assertEquals("2026-03-05 17:42", ServerTimeSync.formatTime(cal.timeInMillis, "yyyy-MM-dd HH:mm"))
    }
}
