package app.fallout

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.test.core.app.ApplicationProvider
import app.ad.track.StringHelper
import app.adapter.ItemAdapter2
import app.adapter.SimpleBindingAdapter
import app.adapter.StringAdapter
import app.flight.CityEntry
import app.mapnav.TravelType
import app.permission.AppContextHolder
import app.settings.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrainSelectActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        AppContextHolder.setAppContext(app)
        AppSettings.getInstance().clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opened by the flight form, the screen lists the bundled cities (A–Z, hot list), searches them, and the
     *  choice goes back to the form. */
    @Test
    fun bundledList_index_hot_search_andTheChoiceReturns() {
        val intent = Intent(app, TrainSelectActivity::class.java)
            .putExtra(StringHelper.decode("", ""), TravelType.AIRCRAFT.travelName)
        val screen = Robolectric.buildActivity(TrainSelectActivity::class.java, intent).setup().get()
        idle()
        assertEquals(26, (screen.binding.rvLetters.adapter as StringAdapter).itemCount)
        val cities = screen.binding.rvCities.adapter!!
        assertTrue(cities.itemCount > 30)
        val hot = screen.viewModel.jsonItems.value!!
        assertEquals("北京", hot.first().cityName)

        // the A–Z index jumps to the first city of the letter
        (screen.binding.rvLetters.adapter as StringAdapter).itemClickListener!!.onItemClick("S")
        idle()
        val first = (screen.binding.rvCities.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertEquals("S", app.mapnav.PinyinInitials.getInitial(screen.viewModel.currentItems[first - 1]!!.cityName))

        // a search lists the cities whose name holds the text (not laid out: its rows use hidden colours)
        screen.binding.etSearch.setText("州")
        assertEquals(View.VISIBLE, screen.binding.rvSuggest.visibility)
        val found = (screen.binding.rvSuggest.adapter as ItemAdapter2).items.map { it!!.cityName }
        assertEquals(setOf("福州", "广州", "杭州", "郑州"), found.toSet())

        (screen.binding.rvSuggest.adapter as ItemAdapter2).itemClickListener!!.onItemClick(CityEntry("广州", "广州"))
        assertTrue(screen.isFinishing)
        assertEquals(1001, shadowOf(screen).resultCode)
        assertEquals("广州", shadowOf(screen).resultIntent.getStringExtra(StringHelper.decode("", "")))
    }
}
