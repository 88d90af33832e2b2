package app.address.ui

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import app.catalog.FlightViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CityPickerFragmentTest {
    @Before
    fun setUp() = TravelTestSupport.setUp()

    private fun favourite(model: FlightViewModel, no: String) = model.addFlight(
        "A320", "MU", "东方航空", "PEK", "2026-12-18", "首都国际机场", "10:15", "SHA", "2026-12-18",
        "虹桥国际机场", "08:00", "2小时15分", no, 980, 980, 0,
    )

    /** The saved-flights tab lists the favourites; a long press asks first and removes the flight on confirm. */
    @Test
    fun listsFavourites_andRemovesOneAfterTheConfirm() {
        favourite(FlightViewModel(TravelTestSupport.app), "MU5101")
        val (_, tab) = TravelTestSupport.show(CityPickerFragment())
        val list: RecyclerView = tab.binding.rvLineCollection
        assertEquals(1, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TravelTestSupport.idle()
        assertEquals(1, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TravelTestSupport.idle()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(0, tab.viewModel.getFlights().orEmpty().size)
    }

    /** A removal keeps the other favourites readable (the list is saved back in the form it is read in). */
    @Test
    fun removingOne_keepsTheOthersIntact() {
        val model = FlightViewModel(TravelTestSupport.app)
        favourite(model, "MU5101")
        favourite(model, "CA1831")
        model.removeFlight(model.getFlights()!!.first().flightNo)
        val left = model.getFlights()!!
        assertEquals(1, left.size)
        // read back with the app's own keys: the same values the flight was saved with, not blanks
        assertTrue(left.single().flightNo.isNotEmpty())
    }
}
