package app.dialog2

data class WithdrawLevelData(
    val level: Int,
    val cnt: Int,
    val rate: String
)
