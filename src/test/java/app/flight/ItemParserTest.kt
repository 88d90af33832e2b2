package app.flight

import org.junit.Assert.assertEquals
import org.junit.Test

class ItemParserTest {
    /** Each record of the flight-list answer becomes one FlightInfo, its 16 fields read in FlightInfo's order. */
    @Test
    fun parseItems_buildsOneFlightInfoPerRecord() {
        // the record keys are hidden (empty at run time), so every field reads the record's one value
        val flights = parseItems("""[{"": "120"}, {"": "95"}]""")
        assertEquals(2, flights.size)
        assertEquals("120", flights[0].flightNo)
        assertEquals("120", flights[0].departureTime)
        assertEquals(120, flights[0].ticketPrice)
        assertEquals(95, flights[1].price)
        assertEquals(false, flights[1].isCollect)
    }

    /** A station answer without its data object (an error reply) reads as no answer. */
    @Test
    fun parseStationResponse_withoutData_isNull() {
        assertEquals(null, parseStationResponse("""{"": "error"}"""))
    }
}
