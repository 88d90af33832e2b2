package app.ads3

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import ad.json.AdConfig
import app.cluster.ClusterManager
import ad.cache.PlatformRegistry
import app.settings.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the waterfall strategy is read, stored and applied; each platform it lists is started once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdStrategyTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val gdt = TestPlatform(2)
    private val kuaishou = TestPlatform(5)
    private val unlisted = TestPlatform(9)

    @Before
    fun setUp() {
        AdTestSupport.reset(app)
        PlatformRegistry.registerAd(2, gdt)
        PlatformRegistry.registerAd(5, kuaishou)
        PlatformRegistry.registerAd(9, unlisted)
    }

    @Test
    fun shippedStrategyIsReadWhenNoneIsStored() {
        // no server strategy yet: the local asset is read (its keys are hidden strings, so it lists nothing)
        val strategy = ClusterManager.instance.resolveStrategy()
        assertEquals(AdConfig(null, null, null), strategy)
        assertEquals(0, gdt.starts)
    }

    @Test
    fun strategyStartsEachListedPlatformOnce() {
        AdTestSupport.useStrategy(AdTestSupport.slot(1020, Triple(2, "g1020", "200")))
        ClusterManager.instance.resolveStrategy()
        ClusterManager.instance.resolveStrategy()
        assertEquals(1, gdt.starts)
        assertEquals(1, kuaishou.starts)
        assertEquals(0, unlisted.starts)
    }

    @Test
    fun serverStrategyIsStoredAndReadBack() {
        val json = """{"": {"2": "gdt-app"}}"""
        ClusterManager.instance.setStrategy(json)
        // stored under its key (a hidden string, "" here) and read back by the next start
        assertEquals(json, AppSettings.getString("", null))
        ClusterManager::class.java.getDeclaredField("defaultStrategy").apply { isAccessible = true }
            .set(ClusterManager.instance, null)
        assertEquals("gdt-app", ClusterManager.instance.getPlatformName(2))
    }
}
