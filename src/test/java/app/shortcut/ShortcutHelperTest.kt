/*
 * Feeds a remote config holding one shortcut through RemoteConfigFixture and reads it back through
 * AppConfig. It then drives ShortcutHelper's launch intents and click counting against the
 * Robolectric ShortcutManager. The click test registers the dynamic shortcut itself, records two
 * clicks and expects the shortcut gone and isLimitReached true once the count reaches timeLimit. A
 * ShortcutGroup built with 0 as its first value empties the dynamic shortcuts.
 */
package app.shortcut

import android.app.Application
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.base.AppConfig
import app.base.RemoteConfigFixture
import app.base.RemoteConfigFixture.k
import app.base.ShortcutGroup
import app.permission.AppContextHolder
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
        // one shortcut for "train", gone after 2 clicks, opened by its own action (launch mode "")
        val shortcut = JSONObject().put(k("gg==;V&\\WQ=="), "火车票").put(k("ig==;V&\\U6ZwlQ==;V&\\"), "")
            .put(k("iA==;V&\\Wo0="), 2).put(k("kQ==;V&\\YJuGlQ==;V&\\"), "train").put(k("jw==;V&\\VriPjA==;V&\\"), "")
        RemoteConfigFixture.use(JSONObject().put(k("ig==;V&\\W7uDbA==;V&\\"), JSONObject()
            .put(k("gQ==;V&\\w6k=sA==;V&\\"), 1).put(k("ig==;V&\\W7uDbA==;V&\\"), JSONArray().put(shortcut))))
        // single() fails unless exactly one shortcut was parsed from the config, so a config with
        // none or with two breaks the test here.
        val data = AppConfig.getConfig()?.shortcutConfig?.shortcuts?.single()!!
        assertEquals(2, data.timeLimit)

        val intent = ShortcutHelper.createLaunchIntent(app, data.target, data.launchMode, mapOf("from" to "shortcut"))
        // Target train becomes the upper-cased action under the package name, and each entry of
        // the extras map arrives as a string extra.
        assertEquals("${app.packageName}.action.TRAIN", intent.action)
        assertEquals("shortcut", intent.getStringExtra("from"))
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        val manager = app.getSystemService(ShortcutManager::class.java)!!
        manager.dynamicShortcuts = listOf(ShortcutInfo.Builder(app, "train").setShortLabel("火车票").setIntent(intent).build())
        ShortcutHelper.recordShortcutClick(app, "train")
        // With a limit of 2, the first click leaves the shortcut in place; the second reaches the
        // limit and removes it.
        assertEquals(1, manager.dynamicShortcuts.size)
        ShortcutHelper.recordShortcutClick(app, "train")
        assertEquals(0, manager.dynamicShortcuts.size)
        assertTrue(ShortcutHelper.isLimitReached(data))
    }

    @Test
    fun aSwitchedOffConfigRemovesAllShortcuts() {
        val manager = app.getSystemService(ShortcutManager::class.java)!!
        manager.dynamicShortcuts = listOf(ShortcutInfo.Builder(app, "a").setShortLabel("a").setIntent(Intent("x")).build())
        ShortcutHelper.updateShortcuts(app, ShortcutGroup(0, emptyList()))
        assertEquals(0, manager.dynamicShortcuts.size)
    }

    /** Any other launch mode opens the app's main entry. */
    @Test
    fun anotherLaunchModeOpensTheApp() {
        // With mode main, the target does not pick the action, so train is ignored and the main
        // entry's action is used.
        assertEquals("${app.packageName}.action.LAUNCHER", ShortcutHelper.createLaunchIntent(app, "train", "main").action)
    }
}
