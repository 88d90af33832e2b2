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


    /** A search with neither city picked is not stopped: it opens the next screen all the same, with empty codes. */
    @Test
    fun searchWithEmptyOriginAndDestination_opensTheNextScreenAnyway() {
        val (controller, form) = form()
        form.binding.queryButton.performClick()
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals(expectedSearchScreen().name, next.component!!.className)
    }
}
