package app.flight

/** The flight-detail answer: code 200 and status 1 mean success; data holds the matching flights. */
data class FlightInfoResponse(
    val code: Int,
    val status: Int,
    val message: String,
    val data: List<FlightInfoSearchBean>,
)
