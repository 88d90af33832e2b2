/*
 * Tests two train screens, FalloutActivity and AdFalloutActivity, each started by an intent that
 * carries an extra keyed by StringHelper.decode. The tests set the view model's values directly,
 * then idle the main looper so observers can update the bindings. setUp clears AppSettings before
 * each test, so values stored by one test don't leak into the next. The timetable test also checks
 * that parseHistory keeps a train number only once.
 */
package fallout

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.ad.track.StringHelper
import app.fallout.AdFalloutActivity
import app.flight.TimeTableResultBean
import app.flight.TrainStationInfo
import app.permission.AppContextHolder
import app.settings.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FalloutActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // The context holder is set before AppSettings is cleared.
        AppContextHolder.setAppContext(app)
        AppSettings.getInstance().clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The arguments go in as (name, arrives, starts), but the constructor takes starts before
     * arrives. Every stop shares the same two end stations.
     */
    private fun stop(name: String, arrives: String, starts: String) = TrainStationInfo(name, starts, arrives, "", "北京南", "上海虹桥")

    /** The timetable screen (started by intent; the date and number share the hidden extra key) lists the stops
     *  of the answer and keeps the number in the history once. */
    @Test
    fun timetable_listsStops_andKeepsTheHistoryOnce() {
        val intent = Intent(app, FalloutActivity::class.java).putExtra(StringHelper.decode("", ""), "G1")
        // This stops at resume and does not call visible(), unlike setup() below.
        val screen = Robolectric.buildActivity(FalloutActivity::class.java, intent).create().start().resume().get()
        idle()
        assertEquals("G1", screen.binding.tvTrainNumber.text.toString())

        // The first stop has no arrival ("----") and the last stop has no departure. Both lists
        // show two rows.
        screen.viewModel.historyEntries.value = listOf(stop("北京南", "----", "09:00"), stop("上海虹桥", "13:28", "----"))
        idle()
        assertEquals(2, screen.binding.rvItems.adapter!!.itemCount)
        // History holds one entry for G1, whose start and end are the first and last stops' names.
        val history = screen.viewModel.parseHistory()!!
        assertEquals(listOf("G1"), history.map { it.trainNumber })
        assertEquals("北京南", history.single().startStationName)
        assertEquals("上海虹桥", history.single().endStationName)

        // A second answer for the same number leaves the history at one entry.
        screen.viewModel.historyEntries.value = listOf(stop("北京南", "----", "09:00"))
        idle()
        assertEquals(1, screen.viewModel.parseHistory()!!.size)
    }

    /** The train-number search list shows the numbers the search answers with. */
    @Test
    fun trainNumberSearch_listsTheAnswer() {
        val intent = Intent(app, AdFalloutActivity::class.java).putExtra(StringHelper.decode("", ""), "G")
        val screen = Robolectric.buildActivity(AdFalloutActivity::class.java, intent).setup().get()
        // Two search answers give two rows in the list.
        screen.viewModel.searchResults.value = listOf(
            TimeTableResultBean("20261218", "北京南", "G1", "上海虹桥", "4", "24000000G10L"),
            TimeTableResultBean("20261218", "上海虹桥", "G2", "北京南", "4", "5l000000G20L"),
        )
        idle()
        assertEquals(2, screen.binding.recyclerView.adapter!!.itemCount)
    }
}
