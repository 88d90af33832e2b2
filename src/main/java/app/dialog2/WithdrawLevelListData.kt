/*
 * Wraps the ordered list of withdraw levels produced by parseList.
 */
package app.dialog2

data class WithdrawLevelListData(
    val list: List<WithdrawLevelData>
)
