/*
 * Holds one level's number, its answer state and whether it gives a reward.
 */
package app.crossword

data class CrossLevelData(
    val levelInt: Int,
    val levelStatus: CellState,
    val reward: Boolean
)
