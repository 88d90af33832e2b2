/*
 * Extension helpers that turn numbers into display strings and round floats and doubles, with
 * format patterns and unit labels taken from StringHelper.decode.
 */
package app.permission

import app.ad.track.StringHelper
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Formatter
import kotlin.math.log10
import kotlin.math.pow

/**
 * 24*60*60 is an Int (86400); the 1000L makes the product a Long of 86,400,000.
 */
const val MILLIS_PER_DAY = 24 * 60 * 60 * 1000L

/**
 * Scales by 0.01 before formatting, so 250 is formatted as 2.5.
 */
fun Int.formatPercentInt(): String = Formatter().format(StringHelper.decode("", ""), this * 0.01f).toString()

fun Long.formatPercentLong(): String = Formatter().format(StringHelper.decode("", ""), this * 0.01f).toString()
@JvmName("formatPercentLongOf")
fun formatPercentLong(value: Long): String = value.formatPercentLong()

fun Double.formatDouble(): String = Formatter().format(StringHelper.decode("", ""), this).toString()

fun Float.formatFloat(): String = StringHelper.decode("", "").format(this)

/**
 * 2.5f % 1 is 0.5, giving true; 3f gives false.
 */
fun Float.hasFraction(): Boolean = this % 1 != 0f

/**
 * matches needs the whole string to fit the pattern, not just part of it.
 */
fun String.matchesPattern(): Boolean = this.matches(Regex(StringHelper.decode("", "")))

fun Long.formatFileSize(): String {
    // Zero and negative sizes skip the log math and return a fixed decoded string.
    if (this <= 0) return StringHelper.decode("", "")
    val units = arrayOf(StringHelper.decode("", ""), StringHelper.decode("", ""), StringHelper.decode("", ""), StringHelper.decode("", ""), StringHelper.decode("", ""))
    // This is floor(log base 1024): 1536 gives 1.058, truncated to 1, so 1536/1024 = 1.5 is paired
    // with units[1].
    val digitGroups = (log10(this.toDouble()) / log10(1024.0)).toInt()
    return StringHelper.decode("", "").format(
        this / 1024.0.pow(digitGroups.toDouble()),
        units[digitGroups]
    )
}

fun Double.roundDouble(digits: Int, roundingMode: RoundingMode = RoundingMode.FLOOR): Double {
    var pattern = StringHelper.decode("", "")
    // For digits of 0 or less the range is empty and no '#' is appended.
    for (k in 1..digits) pattern += "#"
    // The value is formatted as text and parsed back, so the result depends on the pattern and
    // rounding mode.
    return DecimalFormat(pattern).apply { this.roundingMode = roundingMode }.format(this).toDouble()
}

// the wallet pages' call forms: the value rounded down to [digits] decimals
fun roundFloat(value: Float, digits: Int): Float = value.roundFloat(digits)

/**
 * Defaults to one digit; both wrappers keep the FLOOR mode.
 */
fun roundValue(value: Float, digits: Int = 1): Float = value.roundFloat(digits)

fun Float.roundFloat(digits: Int, roundingMode: RoundingMode = RoundingMode.FLOOR): Float {
    var pattern = StringHelper.decode("", "")
    for (k in 1..digits) pattern += "#"
    return DecimalFormat(pattern).apply { this.roundingMode = roundingMode }.format(this).toFloat()
}
