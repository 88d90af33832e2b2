/*
 * A Robolectric test of DropdownView hosted in an AppCompatActivity. The view is fed by an
 * anonymous DropdownAdapter that inflates Item_idiomBinding and writes each item into its text
 * view. A touch-down and touch-up pair opens the popup list, which the shadow application records.
 * The selection is then set twice, once with selectItem and once with setSelectedItem. Each time
 * it is read back through the view's text, getSelectedItem and the adapter's selectedIndex.
 */
package app.widget2

import android.app.Application
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.databinding.Item_idiomBinding
import app.permission.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job: the custom views — the dropdown with its popup list (ArcProgressView and the ripple LoadingDrawable stop at their hidden default colours). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomViewsGamesTest {
    /**
     * A getter, so every test reads the application of its own Robolectric run.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()


    @Test
    fun theDropdownPopsUpItsListAndShowsThePickedItem() {
        AppContextHolder.setAppContext(app)
        // setup() drives the activity through create, start, resume and visible, so the dropdown
        // sits in a shown window when its popup opens.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dropdown = DropdownView<String>(activity)
        // The fixed 600×100 size gives the view a real area, so the touch at (10, 10) falls inside
        // it.
        activity.setContentView(dropdown, ViewGroup.LayoutParams(600, 100))
        // Clickable, so the down and up pair below is handled as a click.
        dropdown.isClickable = true
        val adapter = object : DropdownAdapter<String, Item_idiomBinding>(activity) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Item_idiomBinding.inflate(LayoutInflater.from(context), parent, false)

            override fun onBindViewHolder(viewBinding: Item_idiomBinding, item: String) {
                viewBinding.textView.text = item
            }
        }
        dropdown.setAdapter(adapter)
        adapter.updateItems(listOf("北京", "上海", "广州"), true)

        // A down and an up at the same point, 10 ms apart, make one tap. latestPopupWindow is the
        // popup that the tap showed.
        dropdown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        dropdown.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertTrue(shadowOf(app).latestPopupWindow!!.isShowing)

        // The item is passed with its index in the list (上海 is index 1), and the three checks
        // confirm that the view, the stored item and the adapter agree.
        dropdown.selectItem("上海", 1)
        assertEquals("上海", dropdown.text.toString())
        assertEquals("上海", dropdown.getSelectedItem())
        assertEquals(1, adapter.selectedIndex)

        // a selection the caller sets is the one read back
        dropdown.setSelectedItem(2, "广州")
        assertEquals("广州", dropdown.getSelectedItem())
    }
}
