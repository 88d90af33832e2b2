package app.widget2

import Ceee582C8ee.ArcProgressView
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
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

/** Job: the custom views — the arc progress and the dropdown with its popup list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomViewsGamesTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun theArcDrawsTheShareOfItsProgress() {
        val view = ArcProgressView(app)
        var drawn = -1f
        view.setOnProgressListener(object : ArcProgressView.OnProgressListener {
            override fun onProgressChanged(progress: Float) {
                drawn = progress
            }
        })
        view.setProgress(0.25f)
        assertEquals(90f, view.targetSweepAngle, 0.01f)
        view.layout(0, 0, 200, 200)
        view.draw(Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)))
        assertEquals(0.25f, drawn, 0.001f)
    }

    @Test
    fun theDropdownPopsUpItsListAndShowsThePickedItem() {
        AppContextHolder.setAppContext(app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dropdown = DropdownView<String>(activity)
        activity.setContentView(dropdown, ViewGroup.LayoutParams(600, 100))
        val adapter = object : DropdownAdapter<String, Item_idiomBinding>(activity) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Item_idiomBinding.inflate(LayoutInflater.from(context), parent, false)

            override fun onBindViewHolder(viewBinding: Item_idiomBinding, item: String) {
                viewBinding.textView.text = item
            }
        }
        dropdown.setAdapter(adapter)
        adapter.updateItems(listOf("北京", "上海", "广州"), true)

        dropdown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        dropdown.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertTrue(shadowOf(app).latestPopupWindow!!.isShowing)

        dropdown.selectItem("上海", 1)
        assertEquals("上海", dropdown.text.toString())
        assertEquals("上海", dropdown.getSelectedItem())
        assertEquals(1, adapter.selectedIndex)
    }
}
