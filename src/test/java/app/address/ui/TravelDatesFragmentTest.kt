package app.address.ui

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import app.ad.track.StringHelper
import app.ads4.AppPolicy
import app.fallout.TrainSelectActivity
import app.fallout.TravelListActivity
import app.mapnav.TravelType
import app.webview.WebViewActivity
import device.integrity.BuildInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TravelDatesFragmentTest {
    @Before
    fun setUp() = TravelTestSupport.setUp()

    // The form is not laid out here: its sample-ticket cards colour themselves with hidden colour strings, which
    // are empty at run time (Color.parseColor("") throws), so the tests drive the form's views without a layout pass.
    private fun form() = TravelTestSupport.show(TravelDatesFragment(), visible = false)

    private fun expectedSearchScreen() =
        if (BuildInfo.isAdEligible() && !AppPolicy.isAdBlocked()) WebViewActivity::class.java else TravelListActivity::class.java

    /** Pick origin and destination on the city screen, swap them, pick a date within two weeks, then search. */
    @Test
    fun pickSwapDateAndSearch() {
        val (controller, form) = form()
        val host = shadowOf(controller.get())

        form.binding.originCity.performClick()
        val pick = host.nextStartedActivityForResult
        assertEquals(TrainSelectActivity::class.java.name, pick.intent.component!!.className)
        assertEquals(TravelType.AIRCRAFT.travelName, pick.intent.getStringExtra(StringHelper.decode("", "")))
        // the fragment's request codes (1001/1002) travel through the activity's result registry: answer the way it does
        host.receiveResult(pick.intent, 1001, Intent().putExtra(StringHelper.decode("", ""), "北京"))
        form.binding.destinationCity.performClick()
        host.receiveResult(host.nextStartedActivityForResult.intent, 1001, Intent().putExtra(StringHelper.decode("", ""), "上海"))
        assertEquals("北京", form.binding.originCity.text.toString())
        assertEquals("上海", form.binding.destinationCity.text.toString())

        form.binding.swapIcon.performClick()
        assertEquals("上海", form.binding.originCity.text.toString())
        assertEquals("北京", form.binding.destinationCity.text.toString())

        // the picker colours its buttons with hidden (empty) colour strings after it is shown
        runCatching { form.binding.timeValue.performClick() }
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = 24 * 60 * 60 * 1000L
        assertTrue(picker.datePicker.maxDate - picker.datePicker.minDate in 14 * day - 60_000..14 * day + 60_000)
        val inTwoDays = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 2) }
        picker.updateDate(inTwoDays[Calendar.YEAR], inTwoDays[Calendar.MONTH], inTwoDays[Calendar.DAY_OF_MONTH])
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE)
        assertEquals("后天", form.binding.timeText.text.toString())

        form.binding.queryButton.performClick()
        assertEquals(expectedSearchScreen().name, host.nextStartedActivity.component!!.className)
    }

    /** A search with neither city picked is not stopped: it opens the next screen all the same, with empty codes. */
    @Test
    fun searchWithEmptyOriginAndDestination_opensTheNextScreenAnyway() {
        val (controller, form) = form()
        form.binding.queryButton.performClick()
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals(expectedSearchScreen().name, next.component!!.className)
    }
}
