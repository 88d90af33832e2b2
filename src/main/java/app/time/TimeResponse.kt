/*
 * Pairs an integer code and a message with optional TimeData, the shape that parseTimeResponse
 * builds.
 */
package app.time

data class TimeResponse(val code: Int, val msg: String, val data: TimeData?)
