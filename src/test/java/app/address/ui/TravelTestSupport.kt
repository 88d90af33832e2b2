package app.address.ui

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.permission.AppContextHolder
import app.settings.AppSettings
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the travel-screen tests share: the app context with empty settings, and a tab shown in an activity. */
object TravelTestSupport {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun setUp() {
        AppContextHolder.setAppContext(app)
        AppSettings.getInstance().clear()
    }

    /** Shows [fragment] as the main screen's pager does: added to its activity, which is then resumed and laid out. */
    fun <F : Fragment> show(fragment: F, visible: Boolean = true): Pair<ActivityController<AppCompatActivity>, F> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create().start()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        if (visible) controller.resume().visible()
        idle()
        return controller to fragment
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
