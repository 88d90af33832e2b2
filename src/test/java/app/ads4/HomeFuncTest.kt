/*
 * Puts HomeFuncAdapter in a two-column RecyclerView on a plain activity, feeds it two cards and
 * lays the grid out at a fixed 1080x1920. Only after that layout do view holders exist for
 * findViewHolderForAdapterPosition. The test then reads each card's title and badge and taps one
 * card. The tap is seen through the listener, which records the alias it receives.
 */
package app.ads4

import android.app.Application
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.permission.AppContextHolder
import neo.android.ctscroge.tjb.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the home page's function grid — cards with icon, badge, title and text; a tap names the function. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeFuncTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aCardShowsItsFunctionAndATapNamesIt() {
        // The context holder is set first, as the app's Application does, before the adapter runs.
        AppContextHolder.setAppContext(app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tapped = mutableListOf<String>()
        // Records every alias the adapter reports, so a tap can be checked by what the adapter
        // hands on.
        val adapter = HomeFuncAdapter(activity, object : OnFuncClickListener {
            override fun onFuncClick(funcAlias: String) {
                tapped.add(funcAlias)
            }
        })
        val grid = RecyclerView(activity).apply { layoutManager = GridLayoutManager(activity, 2) }
        activity.setContentView(grid)
        grid.adapter = adapter
        // The first card has badge resource 0 and the second has gm_func_hot, so the two cases of
        // the badge show up side by side.
        adapter.updateItems(listOf(
            HomeFuncData("quiz", R.drawable.gm_func_quiz, 0, "答题闯关", "二选一，答对过关", Color.WHITE),
            HomeFuncData("chat", R.drawable.gm_func_chat, R.drawable.gm_func_hot, "群聊", "看视频解锁群里的照片", Color.WHITE),
        ), true)
        // Without an exact measure and layout the grid binds no rows, and the lookups below would
        // return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)

        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("答题闯关", first.findViewById<android.widget.TextView>(R.id.title).text.toString())
        // With a badge resource of 0, the adorn view is hidden.
        assertEquals(View.GONE, first.findViewById<View>(R.id.adorn).visibility)
        val second = grid.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.adorn).visibility)

        // The click goes to item_layout, and the listener gets the alias "chat" rather than the
        // title.
        second.findViewById<View>(R.id.item_layout).performClick()
        assertEquals(listOf("chat"), tapped)
    }
}
