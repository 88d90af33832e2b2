package app.cytaria

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.base.AppConfig
import app.channel.ChannelManager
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
import org.robolectric.Shadows.shadowOf

/** Job: re-engagement notifications, driven by AppStateReceiver from the remote config's items. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecallNotificationTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun unlockingThePhoneShowsTheConfiguredNotification() {
        AppContextHolder.setAppContext(app)
        ChannelManager.appContext = app
        // a config whose notification item is for the unlock scene (its keys are hidden strings, so "" here)
        val item = JSONObject().put("", JSONArray().put(MessageKind.PollKind.name))
        val config = JSONObject().put("", JSONObject().put("", JSONArray().put(item)))
        AppSettings.getInstance().putString(AppConfig.configKey, config.toString())
        assertTrue(AppConfig.getConfig()?.intervalConfig?.items.orEmpty().isNotEmpty())

        AppStateReceiver.register(app)
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(nm).allNotifications.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val notification = shadowOf(nm).allNotifications.single()
        assertEquals(MessageKind.PollKind.name, shadowOf(notification).contentTitle.toString())
        assertTrue(notification.fullScreenIntent != null)
    }
}
