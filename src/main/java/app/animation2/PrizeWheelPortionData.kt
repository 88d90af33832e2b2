/*
 * Pairs a wheel portion's name with its background color value.
 */
package app.animation2

data class PrizeWheelPortionData(
        val name: String,
        val backgroundColor: Int
)
