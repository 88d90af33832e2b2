package app.shortcut

import android.app.Application
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.base.AppConfig
import app.base.ShortcutGroup
import app.permission.AppContextHolder
import app.settings.AppSettings
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the launcher shortcuts of the remote config: their launch intents, click limit and switch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShortcutHelperTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aShortcutOpensItsTargetAndGoesAtItsClickLimit() {
        AppContextHolder.setAppContext(app)
        // one shortcut whose fields all read 2 (the config keys are hidden strings, "" here): target "2", limit 2
        val config = JSONObject().put("", JSONObject().put("", JSONArray().put(JSONObject().put("", 2))))
        AppSettings.getInstance().putString(AppConfig.configKey, config.toString())
        val shortcut = AppConfig.getConfig()?.shortcutConfig?.shortcuts?.single()!!
        assertEquals(2, shortcut.timeLimit)

        val intent = ShortcutHelper.createLaunchIntent(app, shortcut.target, shortcut.launchMode, mapOf("from" to "shortcut"))
        assertEquals("${app.packageName}.action.LAUNCHER", intent.action)
        assertEquals("shortcut", intent.getStringExtra("from"))
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        val manager = app.getSystemService(ShortcutManager::class.java)
        manager.dynamicShortcuts = listOf(ShortcutInfo.Builder(app, "2").setShortLabel("2").setIntent(intent).build())
        ShortcutHelper.recordShortcutClick(app, "2")
        assertEquals(1, manager.dynamicShortcuts.size)
        ShortcutHelper.recordShortcutClick(app, "2")
        assertEquals(0, manager.dynamicShortcuts.size)
        assertTrue(ShortcutHelper.isLimitReached(shortcut))
    }

    @Test
    fun aSwitchedOffConfigRemovesAllShortcuts() {
        val manager = app.getSystemService(ShortcutManager::class.java)
        manager.dynamicShortcuts = listOf(ShortcutInfo.Builder(app, "a").setShortLabel("a").setIntent(Intent("x")).build())
        ShortcutHelper.updateShortcuts(app, ShortcutGroup(0, emptyList()))
        assertEquals(0, manager.dynamicShortcuts.size)
    }

    /** A shortcut whose launch mode is the target mode opens its own action. */
    @Test
    fun theTargetLaunchModeOpensTheTargetAction() {
        assertEquals("${app.packageName}.action.TRAIN", ShortcutHelper.createLaunchIntent(app, "train", "").action)
    }
}
