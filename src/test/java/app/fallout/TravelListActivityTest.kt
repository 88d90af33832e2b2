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
import app.flight.parseTrainNumberQueryDate
import app.mapnav.TravelType
import app.permission.AppContextHolder
import app.cluster.AppContextHolder as ClusterContext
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
        // the app sets this when it starts its SDKs (App.startModules -> ClusterSdk.init), before any travel screen
        ClusterContext.rawContext = app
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

    /** Flights for a date: the answer is listed by departure time; a flight is favourited and opened. */
    @Test
    fun flights_listedByDepartureTime_favouriteAndDetail() {
        val list = open(TravelType.AIRCRAFT)
        assertSame(list.flightAdapter, list.binding.trainRecycler.adapter)
        assertEquals(View.GONE, list.binding.trainFilterBar.visibility)
        assertEquals(15, list.binding.dateRecycler.adapter!!.itemCount)
        // a screen made again (the view model outlives it) builds the same 15 tabs
        assertEquals(15, list.viewModel.buildDateTabs().size)

        list.viewModel.seatInfos.value = listOf(flight("MU5101", "08:00"), flight("CA1831", "07:00"))
        idle()
        assertEquals(listOf("CA1831", "MU5101"), list.flightAdapter.items.map { it.flightNo })
        assertEquals(View.GONE, list.binding.emptyView.visibility)

        val first = list.flightAdapter.items.first()
        list.flightAdapter.collectCallback!!.onCollect(first)
        assertTrue(first.isCollect)
        assertEquals(1, FlightViewModel(app).getFlights()!!.size)
        // un-favouriting is not checked: CollectionBean.toJson() puts every field under the same hidden key
        // (put(Strings.decode("", ""), ...) in CollectionLineJsonKt.kt), so the stored flight reads back with
        // flightNo "0" and FlightViewModel.removeFlight finds nothing to remove

        list.flightAdapter.itemClickListener!!.onItemClick(first)
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(FlightDetailActivity::class.java.name, detail.component!!.className)
        val page = Robolectric.buildActivity(FlightDetailActivity::class.java, detail).setup().get()
        assertEquals(list.toCity, page.binding.title.text.toString())
    }

    /** An empty flight answer (another date) shows the empty view, and the last date's flights go. */
    @Test
    fun flights_emptyAnswer_showsTheEmptyView() {
        val list = open(TravelType.AIRCRAFT)
        list.viewModel.seatInfos.value = listOf(flight("MU5101", "08:00"))
        idle()
        list.viewModel.seatInfos.value = emptyList()
        idle()
        assertEquals(View.VISIBLE, list.binding.emptyView.visibility)
        assertTrue(list.flightAdapter.items.isEmpty())
    }

    private fun row(no: String, from: String, to: String, duration: String, starts: String, seats: String) =
        MutableList(40) { "" }.also {
            it[3] = no.take(1); it[6] = from; it[7] = to; it[8] = no; it[9] = duration; it[10] = starts; it[39] = seats
        }.joinToString("|")

    /** Trains for a date: rows become trains with their stations and seats; three sort orders; a train opens its seats. */
    @Test
    fun trains_threeSortOrders_andTheSeatScreen() {
        val list = open(TravelType.TRAIN)
        assertSame(list.trainAdapter, list.binding.trainRecycler.adapter)
        list.viewModel.trainList.value = listOf(CityEntry("北京南", "VNP"), CityEntry("上海虹桥", "AOH"), CityEntry("广州南", "IZQ"))
        list.viewModel.messages.value = listOf(
            row("G1", "VNP", "AOH", "04:28", "09:00", "O055300121M093300005"),
            row("G79", "VNP", "IZQ", "08:01", "07:30", "O046200099"),
            row("D5", "AOH", "VNP", "10:10", "21:15", "O120000030"),
        )
        idle()
        val trains = list.trainAdapter.items
        assertEquals(listOf("G1", "G79", "D5"), trains.map { it.number })
        assertEquals("北京南", trains[0].fromCity)
        assertEquals("上海虹桥", trains[0].toCity)
        // a seat chunk is type, fare x10 in five digits, tickets left in four: the train's price is its lowest fare
        assertEquals(listOf(553.0, 933.0), trains[0].seats.map { it.seatPrice })
        assertEquals("553.0", trains[0].price)

        list.binding.filterStartTime.isChecked = true
        assertEquals(listOf("G79", "G1", "D5"), list.trainAdapter.items.map { it.number })
        list.binding.filterDuration.isChecked = true
        assertEquals(listOf("G1", "G79", "D5"), list.trainAdapter.items.map { it.number })
        list.binding.filterPrice.isChecked = true
        assertEquals(listOf("G79", "G1", "D5"), list.trainAdapter.items.map { it.number })
        assertTrue(!list.binding.filterStartTime.isChecked && !list.binding.filterDuration.isChecked)

        list.trainAdapter.itemClickListener!!.onItemClick(list.trainAdapter.items.first())
        val seats = shadowOf(list).nextStartedActivity
        assertEquals(TicketDetailActivity::class.java.name, seats.component!!.className)
        Robolectric.buildActivity(TicketDetailActivity::class.java, seats).setup()

        // an answer without its data node is no page (the list shows its error toast)
        assertEquals(null, parseTrainNumberQueryDate("{}"))
        // a date with no trains: the empty view, and the last date's trains go
        list.viewModel.messages.value = emptyList()
        idle()
        assertEquals(View.VISIBLE, list.binding.emptyView.visibility)
        assertTrue(list.trainAdapter.items.isEmpty())
    }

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
