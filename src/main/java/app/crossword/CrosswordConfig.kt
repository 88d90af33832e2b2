/*
 * Holds the four time counts that configure the crossword game.
 */
package app.crossword

data class CrosswordConfig(
    val freeTimes: Int,
    val awardedTimes: Int,
    val increaseTimes: Int,
    val passTimes: Int
)
