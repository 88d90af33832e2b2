package app.ads3

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.cluster.ClusterManager
import app.cluster.ClusterSdk
import app.settings.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job: the waterfall strategy is read, stored and applied; each platform it lists is started once. */
@RunWith(RobolectricTestRunner::class)
class AdStrategyTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val gdt = TestPlatform(2)
    private val kuaishou = TestPlatform(5)
    private val unlisted = TestPlatform(9)

    @Before
    fun setUp() {
        AdTestSupport.reset(app)
        ClusterSdk.registerAd(2, gdt)
        ClusterSdk.registerAd(5, kuaishou)
        ClusterSdk.registerAd(9, unlisted)
    }

    @Test
    fun shippedStrategyStartsEachListedPlatformOnce() {
        // no server strategy yet: the local asset is read
        val strategy = ClusterManager.instance.resolveStrategy()
        assertEquals(listOf(2, 3, 5, 1001, 1002), strategy?.contents)
        ClusterManager.instance.resolveStrategy()
        assertEquals(1, gdt.starts)
        assertEquals(1, kuaishou.starts)
        assertEquals(0, unlisted.starts)
    }

    @Test
    fun serverStrategyIsStoredAndApplied() {
        ClusterManager.instance.resolveStrategy()
        val json = """{"": [5, 9]}"""
        ClusterSdk.selectStrategy(json)
        assertEquals(1, unlisted.starts)
        assertEquals(1, kuaishou.starts)
        // stored under its key (a hidden string, "" here) and read back by the next start
        assertEquals(json, AppSettings.getString("", null))
        ClusterManager::class.java.getDeclaredField("defaultStrategy").apply { isAccessible = true }
            .set(ClusterManager.instance, null)
        assertEquals(listOf(5, 9), ClusterManager.instance.resolveStrategy()?.contents)
    }
}
