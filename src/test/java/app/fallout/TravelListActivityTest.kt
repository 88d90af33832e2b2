package app.fallout

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.ad.track.StringHelper
import app.catalog.FlightViewModel
import app.catalog.TicketViewModel
import app.flight.CityEntry
import app.flight.FlightInfo
import app.mapnav.TravelType
import app.permission.AppContextHolder
import app.settings.AppSettings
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TravelListActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        AppContextHolder.setAppContext(app)
        AppSettings.getInstance().clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // The form puts its extras under hidden keys, all empty at run time: the travel name it puts last is what the
    // list reads for each of them. The list is not laid out here: its date strip shows the (hidden, empty) date
    // format's text cut at 5 and colours it with hidden colours, both of which throw at bind time.
    private fun open(type: TravelType): TravelListActivity {
        val intent = Intent(app, TravelListActivity::class.java).putExtra(StringHelper.decode("", ""), type.travelName)
        return Robolectric.buildActivity(TravelListActivity::class.java, intent).create().start().resume().get().also { idle() }
    }

    private fun flight(no: String, departs: String) = FlightInfo("A320", no.take(2), "航司", "SHA", "2026-12-18", "虹桥",
        "12:00", "PEK", "2026-12-18", "首都", departs, "2小时", no, 980, 980, 0)


    /** An empty flight answer shows the empty view. */
    @Test
    fun flights_emptyAnswer_showsTheEmptyView() {
        val list = open(TravelType.AIRCRAFT)
        list.viewModel.seatInfos.value = emptyList()
        idle()
        assertEquals(View.VISIBLE, list.binding.emptyView.visibility)
    }

    private fun row(no: String, from: String, to: String, duration: String, starts: String, seats: String) =
        MutableList(40) { "" }.also {
            it[3] = no.take(1); it[6] = from; it[7] = to; it[8] = no; it[9] = duration; it[10] = starts; it[39] = seats
        }.joinToString("|")


    /** Tapping a seat saves the ticket: it is stored and the seat screen's model lists it. */
    @Test
    fun savingATicket_storesIt() {
        val model = TicketViewModel(app)
        assertEquals(0, model.loadTickets().size)
        model.addTicket("G1", "北京南", "09:00", "上海虹桥", "13:28", 553.0, "2026-12-18", "二等座")
        assertEquals(1, model.loadTickets().size)
        assertEquals(1, TicketViewModel(app).tickets.value!!.size)
    }
}
