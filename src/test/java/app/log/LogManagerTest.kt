/*
 * Checks the tree that LogManager.install puts behind Logger. While printable, log() formats its
 * arguments and writes the message at DEBUG level under the tag; after setPrintable(false), an
 * error() call writes nothing.
 */
package app.log

import android.util.Log
import app.logger.Logger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Job: the log tree AppInitializer installs behind the logger facade. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LogManagerTest {

    @Test
    fun theTreePrintsOnlyWhilePrintable() {
        // ShadowLog keeps entries between calls, so it is cleared first to make the counts start
        // at zero.
        ShadowLog.clear()
        LogManager.install(LogManager.Builder().apply { printable = true })
        Logger.withTag("Trip").log("车次 %s", "G1")
        assertEquals(listOf("车次 G1"), ShadowLog.getLogsForTag("Trip").map { it.msg })
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("Trip").single().type)

        LogManager.setPrintable(false)
        Logger.withTag("Trip").error("不再打印")
        // Still one entry: the error logged after setPrintable(false) was dropped.
        assertEquals(1, ShadowLog.getLogsForTag("Trip").size)
    }
}
