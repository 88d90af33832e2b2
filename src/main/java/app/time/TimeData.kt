/*
 * Immutable wrapper around one Long timestamp; parseTimeData builds it from JSON.
 */
package app.time

data class TimeData(val timestamp: Long)
