package app.address.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlanListFragmentTest {
    @Before
    fun setUp() = TravelTestSupport.setUp()

    private fun row(list: RecyclerView, pos: Int) = list.findViewHolderForAdapterPosition(pos)!!.itemView

    /** Add a plan with two names on the editor, tick one item, delete the plan after the confirm; kept in between. */
    @Test
    fun addTickAndDeleteAPlan_keptAcrossRestarts() {
        val (controller, tab) = TravelTestSupport.show(PlanListFragment())
        assertTrue(tab.binding.ivNoList.isShown)

        tab.binding.btnPowerList.performClick()
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(PersonEditActivity::class.java.name, started.component!!.className)
        val editor = Robolectric.buildActivity(PersonEditActivity::class.java, started).setup().get()
        val names = editor.binding.todoList
        editor.binding.planEditText.setText("北京三日游")
        (row(names, 0).findViewById<EditText>(neo.android.ctscroge.tjb.R.id.name_edit)).setText("护照")
        row(names, 0).findViewById<ImageView>(neo.android.ctscroge.tjb.R.id.icon).performClick()
        TravelTestSupport.idle()
        assertEquals(2, names.adapter!!.itemCount)
        (row(names, 1).findViewById<EditText>(neo.android.ctscroge.tjb.R.id.name_edit)).setText("充电宝")
        editor.binding.diaryNoteButton.performClick()
        assertTrue(editor.isFinishing)

        controller.pause().resume()
        TravelTestSupport.idle()
        val plans = tab.binding.rvPowerList
        assertEquals(1, plans.adapter!!.itemCount)
        val items = row(plans, 0).findViewById<RecyclerView>(neo.android.ctscroge.tjb.R.id.B28o7oooBo)
        assertEquals(2, items.adapter!!.itemCount)

        row(items, 0).findViewById<CheckBox>(neo.android.ctscroge.tjb.R.id.A9l313lllAl).performClick()
        TravelTestSupport.idle()
        // a fresh model reads what is stored, as after a restart
        val stored = PlanViewModel(TravelTestSupport.app).loadPlans()
        assertEquals(1, stored.size)
        assertEquals(listOf(true, false), stored.single().list.map { it.state })

        // back on the tab the list is read again (the plan's stored name is keyed by a hidden string: README)
        controller.pause().resume()
        TravelTestSupport.idle()
        row(plans, 0).findViewById<ImageView>(neo.android.ctscroge.tjb.R.id.Aj532A9jjjj).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TravelTestSupport.idle()
        assertTrue(tab.binding.ivNoList.isShown)
        assertEquals(0, PlanViewModel(TravelTestSupport.app).loadPlans().size)
    }

    /** Typing a name keeps the field and its cursor: the row is neither replaced nor reset per keystroke. */
    @Test
    fun editor_typingKeepsTheFieldAndItsCursor() {
        val editor = Robolectric.buildActivity(PersonEditActivity::class.java).setup().get()
        val names = editor.binding.todoList
        val edit = row(names, 0).findViewById<EditText>(neo.android.ctscroge.tjb.R.id.name_edit)
        edit.requestFocus()
        edit.append("护")
        TravelTestSupport.idle()
        edit.append("照")
        TravelTestSupport.idle()
        assertSame(edit, row(names, 0).findViewById<EditText>(neo.android.ctscroge.tjb.R.id.name_edit))
        assertEquals(2, edit.selectionStart)
    }

    /** An item row bound again to another item keeps the first item's tick and reports no plan change. */
    @Test
    fun reboundItemRow_keepsTheOtherItemsTick() {
        var changes = 0
        val adapter = ProductAdapter(TravelTestSupport.app, "周末")
        adapter.listener = object : ProductAdapter.OnPlanChangeListener {
            override fun onPlanSelected(planName: String) {
                changes++
            }
        }
        adapter.updateItems(listOf(PowerBean("护照", true), PowerBean("充电宝")), true)
        val holder = adapter.createViewHolder(FrameLayout(TravelTestSupport.app), 0)
        adapter.bindViewHolder(holder, 0)
        adapter.bindViewHolder(holder, 1)
        assertEquals(listOf(true, false), adapter.items.map { it.state })
        assertEquals(0, changes)
    }

    /** The editor keeps a plan without a title or without any name from being saved. */
    @Test
    fun editor_refusesAPlanWithoutTitleOrNames() {
        val editor = Robolectric.buildActivity(PersonEditActivity::class.java).setup().get()
        editor.binding.planEditText.setText("周末")
        editor.binding.diaryNoteButton.performClick()
        assertTrue(!editor.isFinishing)
        assertEquals(0, PlanViewModel(TravelTestSupport.app).loadPlans().size)
    }
}
