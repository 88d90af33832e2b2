package app.grid.decor

/** One treasure box of the prize wheel: [status] 0 locked, 1 ready to open, 2 opened; unlocked after [needTimes] spins. */
data class PageItem(
    val status: Int,
    val needTimes: Int,
    val type: Int = status
)
