package app.countdown

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.api2.ServerTestSupport
import app.permission.AppContextHolder
import app.settings.AppSettings
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job: the seven-day sign-in page's days (PageViewModel, collected by DailySignActivity, which can't start here:
 * it parses a hidden colour string first).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignPagesTest {
    @Test
    fun refreshedDayStatesReachTheScreen() {
        val app: Application = ApplicationProvider.getApplicationContext()
        AppContextHolder.setAppContext(app)
        // day 1 signed (the day sequence is kept under a hidden key, "" at run time)
        AppSettings.getInstance().putString("", "1")
        val model = PageViewModel(app)
        val seen = CopyOnWriteArrayList<List<SignItem>>()
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { model.pagesState.collect { seen += it } }
        model.refreshPageStates()
        ServerTestSupport.await("the refreshed days") { seen.size == 2 }
        assertEquals(2, seen.last()[0].state)
        collector.cancel()
    }
}
