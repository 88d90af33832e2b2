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

/** The places of a province, city and district (AddressPickerActivity and its list). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AddressPickerActivityTest {
    @Before
    fun setUp() = TravelTestSupport.setUp()

    /** The screen fills its choices from the bundled region list under a hidden asset name, empty at run time: no
     *  asset has that name, so opening the screen fails (the job can't reach its choices until the name is known). */
    @Test
    fun opened_theHiddenRegionListIsNotFound() {
        val failure = assertThrows(Exception::class.java) {
            Robolectric.buildActivity(AddressPickerActivity::class.java).setup()
        }
        assertTrue(generateSequence<Throwable>(failure) { it.cause }.any { it is FileNotFoundException })
    }

    /** The places the server answers are listed as the screen lists them: city, address and phone per row; copying
     *  asks for the clipboard by its hidden service name, which the device doesn't know. */
    @Test
    fun places_listedWithCityAddressAndPhone() {
        val adapter = FunctionListAdapter(TravelTestSupport.app)
        adapter.updateItems(listOf(
            PoiData("北京市丰台区永外大街车站路12号", "火车站", "北京市", "丰台区", "39.865", "116.379", "北京市", "12306", "北京南站"),
            PoiData("北京市顺义区首都机场路", "机场", "北京市", "顺义区", "40.080", "116.603", "北京市", "010-96158", "首都国际机场"),
        ), true)
        val holder = adapter.onCreateViewHolder(FrameLayout(TravelTestSupport.app), 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals(2, adapter.itemCount)
        assertEquals("北京市", holder.binding.cityText.text.toString())
        assertEquals("北京市顺义区首都机场路", holder.binding.addressText.text.toString())
        assertEquals("010-96158", holder.binding.telText.text.toString())
        assertThrows(NullPointerException::class.java) { holder.binding.copyButton.performClick() }
    }
}
