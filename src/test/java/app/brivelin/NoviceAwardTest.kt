/*
 * Walks the novice award's dialogs on a plain activity. The intro, AnimatedItemsDialog, is added;
 * tapping a box swaps it for BriveLinDialog; that dialog's action button opens the plan dialog.
 * The dialogs are then checked by their adapters' item counts. A second test binds one reused day
 * row twice and checks that the nested task list shows the latest data.
 */
package app.brivelin

import android.app.Application
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.dao.BriveLinDayTask
import app.permission.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.mob.ui.brivelin.BriveLinDialog as PlanDialog

/** Job: the novice award — the intro's boxes lead to the open button, which leads to the 3/7/14-day plans. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoviceAwardTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * The width is measured exactly and the height AT_MOST, so the list can bind its rows and a
     * view holder exists at position 0.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun theIntroLeadsToThePlanChoice() {
        AppContextHolder.setAppContext(app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        fm.beginTransaction().add(AnimatedItemsDialog(), "intro").commitNow()
        val intro = fm.findFragmentByTag("intro") as AnimatedItemsDialog
        val boxes = intro.binding.recyclerView.laidOut()
        assertEquals(3, boxes.adapter!!.itemCount)

        // A click commits its fragment change without waiting, so the pending transactions are run
        // before the fragments are read.
        boxes.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        fm.executePendingTransactions()
        // single() checks that exactly one open dialog was added, and the next line checks that
        // the intro is gone.
        val open = fm.fragments.filterIsInstance<BriveLinDialog>().single()
        assertTrue(fm.fragments.none { it is AnimatedItemsDialog })

        open.binding.actionButton.performClick()
        fm.executePendingTransactions()
        // the plans' rows colour their titles with a hidden colour, so they are counted, not drawn
        val plans = fm.fragments.filterIsInstance<PlanDialog>().single()
        assertEquals(3, plans.binding.taskList.adapter!!.itemCount)
    }

    @Test
    fun aDayBoundAgainShowsItsCurrentTasks() {
        AppContextHolder.setAppContext(app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val days = com.mob.ui.brivelin.BriveLinDayAdapter(activity, 1, object : TaskCallback {
            override fun onTaskUpdated(task: BriveLinDayTask, overdue: Boolean) {}
            override fun onTaskRemoved(task: BriveLinDayTask) {}
        })
        // One row binding is reused for both binds, as a recycled row would be.
        val row = BriveLinBindings.BriveLinDayBinding.inflate(android.view.LayoutInflater.from(activity))
        val task = BriveLinDayTask(1, 1, 3, false, 1, "看视频", 5, 0, false, 100)
        // The same task is bound with progress 0 and then with progress 5.
        for (current in listOf(0, 5)) {
            val day = mapOf(1 to listOf(task.copy(taskProgressCurrent = current))).entries.single()
            days.updateItems(listOf(day), true)
            days.bindItem(row, day)
        }
        val tasks = row.taskList.adapter as com.mob.ui.brivelin.BriveLinTaskAdapter
        // The nested adapter must hold only the second bind's task, with progress 5, not the first
        // one's.
        assertEquals(5, tasks.items.single().taskProgressCurrent)
    }


}
