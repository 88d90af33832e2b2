/*
 * Holds one wheel cell: its cash amount and whether the cell is enabled.
 */
package app.luckydraw

data class LuckyDrawWithdrawData(
    val cashNum: Int,
    val enable: Boolean
)
