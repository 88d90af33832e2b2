package app.channel

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Job: the install channel, read at start from the first source that has one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChannelManagerTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** At start (App sets the context, AppInitializer calls init) the manifest's channel is the app's channel. */
    @Test
    fun theManifestChannelIsReadAtStart() {
        ChannelManager.appContext = app
        ChannelManager.instance.init(app, "")
        assertEquals("tjzkjpcx", ChannelManager.instance.channel)
        assertEquals("tjzkjpcx", ChannelManager.getChannelByPlatform(ChannelPlatform.MetaPlatform))
    }
}
