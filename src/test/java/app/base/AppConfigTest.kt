package app.base

import android.app.Application
import app.api2.ServerTestSupport
import app.settings.AppSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppConfigTest {
    @Before
    fun setUp() {
        ServerTestSupport.setUp()
    }

    @After
    fun tearDown() {
        LocalServer.stop()
    }

    /** The start-up fetch (the splash calls fetchConfig): the served config arrives decrypted and is cached. */
    @Test
    fun fetchConfig_cachesTheServedConfig() {
        LocalServer.appConfig = """{"notice":"欢迎"}"""
        AppConfig.fetchConfig()
        ServerTestSupport.await("the config") { AppSettings.getInstance().contains(AppConfig.configKey) }
        assertEquals(LocalServer.appConfig, AppSettings.getInstance().getString(AppConfig.configKey, null))
        assertNotNull(AppConfig.getConfig())
        assertTrue(LocalServer.calls.any { it.endsWith("GetAppCfgRequest") })
    }

    /** After a restart (no config in memory yet) the reward limits and the widget come from the cached config, not the defaults. */
    @Test
    fun uploadLimits_comeFromTheCachedConfig() {
        val limits = AppRewardSystem(10, 20, 30, 40, 50, listOf(1, 2), 60)
        val widget = AppWidgetConfig(1, "wid.png", 3, "target", "mode", mapOf("zh" to "金币"))
        AppSettings.getInstance().putString(AppConfig.configKey, ConfigSnapshot(rewards = limits, widget = widget).toJson().toString())
        AppConfig::class.java.getDeclaredField("config").apply { isAccessible = true }.set(AppConfig, null)
        assertEquals(limits, AppConfig.getUploadLimits())
        assertEquals(widget, AppConfig.getConfig()!!.widgetConfig)
    }
}
