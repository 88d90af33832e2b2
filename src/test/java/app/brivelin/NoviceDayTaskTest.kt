package app.brivelin

import android.app.Application
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.permission.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the novice award's day tasks — the bundled day-task list opens through BriveLinDayTaskDatabase_Impl; the app's own path stops at the hidden database name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoviceDayTaskTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun theBundledDayTasksOpenThroughRoom() {
        val db = androidx.room.Room.databaseBuilder(app, com.b.w.mob.ui.brivelin.db.BriveLinDayTaskDatabase::class.java, "task_test")
            .createFromAsset("novice_day_task.db").allowMainThreadQueries().build()
        db.openHelper.readableDatabase.query("SELECT COUNT(*) FROM novice_award_day_task WHERE day_mode=7").use {
            assertTrue(it.moveToFirst())
            assertEquals(8, it.getInt(0))
        }
        db.close()
    }

    @Test
    fun choosingAPlanStopsAtTheHiddenDatabaseName() {
        AppContextHolder.setAppContext(app)
        // BriveLinConfig seeds the day-task database first; its name is a hidden string
        val failure = runCatching { BriveLinConfig.isModeStored() }.exceptionOrNull()
        assertTrue(failure is ExceptionInInitializerError || failure is IllegalArgumentException)
    }
}
