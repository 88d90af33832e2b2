package app.dialog2

data class WithdrawLevelData(
    val level: Int,
    val cnt: Int,
    val rate: String
) {
    // The name the withdraw dialog reads the threshold under
    val count: Int get() = cnt
}
