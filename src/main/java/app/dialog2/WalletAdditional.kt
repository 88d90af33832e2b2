package app.dialog2

data class WalletAdditional(
    val flag: String?,
    val viewCount: Int,
    val needViewCount: Int,
    val loginDay: Int,
    val needLoginDays: Int,
    val canWithDraw: Boolean
) {
    // videos needed, and whether the item may be withdrawn, under the names the pages use
    val view: Int get() = needViewCount
    val enabled: Boolean get() = canWithDraw
}
