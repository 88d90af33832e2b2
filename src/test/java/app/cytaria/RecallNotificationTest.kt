/*
 * Builds a remote config with one notification item, hands it to RemoteConfigFixture and checks
 * that AppConfig parsed it. It then registers AppStateReceiver, broadcasts a phone unlock and
 * waits for the posted notification, whose title, text and full-screen intent it checks. The
 * config has to be in place before the broadcast, and it is forgotten after each test so that it
 * cannot reach another test.
 */
package app.cytaria

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.api2.ServerTestSupport
import app.base.AppConfig
import app.base.RemoteConfigFixture
import app.base.RemoteConfigFixture.k
import app.channel.ChannelManager
import app.permission.AppContextHolder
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

    /**
     * Runs after every test, passed or failed, so the config it installed is not seen by later
     * tests in the same process.
     */
    @org.junit.After
    fun forgetConfig() = RemoteConfigFixture.forget()

    @Test
    fun unlockingThePhoneShowsTheConfiguredNotification() {
        // Both context holders are set before the config is read and the receiver is registered.
        AppContextHolder.setAppContext(app)
        ChannelManager.appContext = app
        // a config whose notification item is for the unlock scene, under the keys parseSnapshot reads
        val item = JSONObject().put(k("jw==;V&\\X;\\="), "recall_text")
            .put(k("ig==;V&\\csM="), JSONArray().put(MessageKind.PollKind.name))
            .put(k("hw==;V&\\XNtnig==;V&\\"), JSONArray().put("好久不见"))
            .put(k("mA==;V&\\V7dvkw==;V&\\"), JSONArray().put("新的车次已上线"))
        // The item goes inside an array, and the array inside a nested object, which is the shape
        // the parser walks to reach the items.
        val config = JSONObject().put(k("gA==;V&\\SawzbQ=="), JSONObject().put(k("jw==;V&\\Y6VtlQ=="), JSONArray().put(item)))
        RemoteConfigFixture.use(config)
        // Fails here if the items were not parsed, so a later failure points at the receiver and
        // not at the config.
        assertTrue(AppConfig.getConfig()?.intervalConfig?.items.orEmpty().isNotEmpty())

        // AppInitializer registers the driver once per process; this test's process is new
        AppStateReceiver::class.java.getDeclaredField("registered").apply { isAccessible = true }.set(null, null)
        // Registers only because the field was cleared on the line above.
        AppStateReceiver.register(app)
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Polls Robolectric's shadow NotificationManager until anything has been posted.
        ServerTestSupport.await("the notification") { shadowOf(nm).allNotifications.isNotEmpty() }
        // single() also fails if one unlock posted more than one notification.
        val notification = shadowOf(nm).allNotifications.single()
        assertEquals("好久不见", shadowOf(notification).contentTitle.toString())
        assertEquals("新的车次已上线", shadowOf(notification).contentText.toString())
        // The notification must carry a full-screen intent, not just a title and text.
        assertTrue(notification.fullScreenIntent != null)
    }
}
