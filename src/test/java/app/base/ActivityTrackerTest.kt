package app.base

import android.app.Activity
import android.app.Application
import androidx.lifecycle.ApplicationLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Job: the "come back" notice when the app's last screen goes to the background. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ActivityTrackerTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun leavingTheAppBroadcastsTheBackgroundNotice() {
        // the system starts the manifest's startup provider (process lifecycle) before the app; AppInitializer
        // then registers these
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // the tracker counts the started screens of the process; this test's process is new
        ActivityTracker::class.java.getDeclaredField("startedCount").apply { isAccessible = true }.set(ActivityTracker.instance, 0)
        ActivityTracker.broadcastPending = true
        app.registerActivityLifecycleCallbacks(ActivityTracker.instance)
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationLifecycleObserver.SINGLETON)

        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(controller.get(), ActivityTracker.instance.currentActivity)
        assertFalse(ApplicationLifecycleObserver.isInBackground())

        controller.pause().stop()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val notice = shadowOf(app).broadcastIntents.map { it.action }
        assertTrue(notice.toString(), "${app.packageName}.action.USER_BS" in notice)
        assertTrue(ApplicationLifecycleObserver.isInBackground())
        assertFalse(ApplicationLifecycleObserver.isColdLaunch())
    }
}
