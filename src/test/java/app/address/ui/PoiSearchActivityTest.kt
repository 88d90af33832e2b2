package app.address.ui

import android.widget.FrameLayout
import java.io.FileNotFoundException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The POI search by region (PoiSearchActivity, PoiSearchViewModel.searchPois, PoiResultAdapter). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PoiSearchActivityTest {
    @Before
    fun setUp() = TravelTestSupport.setUp()

    /** Its province and city choices come from the same bundled region list, under a hidden (empty) asset name that
     *  no asset has: opening the screen fails before any search is sent. */
    @Test
    fun opened_theHiddenRegionListIsNotFound() {
        val failure = assertThrows(Exception::class.java) {
            Robolectric.buildActivity(PoiSearchActivity::class.java).setup()
        }
        assertTrue(generateSequence<Throwable>(failure) { it.cause }.any { it is FileNotFoundException })
    }

    /** The search's results, as the view model hands them to the screen, are listed with their city and address. */
    @Test
    fun results_listedWithCityAndAddress() {
        val adapter = PoiResultAdapter(TravelTestSupport.app)
        adapter.updateItems(listOf(Station("上海虹桥站", "上海市闵行区申贵路1500号", "上海市", 31.194, 121.320, 0, ArrayList())), true)
        val holder = adapter.onCreateViewHolder(FrameLayout(TravelTestSupport.app), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals("上海市", holder.binding.tvCity.text.toString())
        assertEquals("上海市闵行区申贵路1500号", holder.binding.tvAddress.text.toString())
        assertEquals("", holder.binding.tvExtra.text.toString())
    }
}
