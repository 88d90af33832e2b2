/*
 * Debounces clicks through one shared timestamp that both methods read and update.
 */
package app.permission

object ClickThrottle {
    const val intervalMillis = 500L

    @JvmField
    var lastClickTime = 0L

    fun tryClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        // abs keeps the gate working if the clock moves backwards; the initial 0 lets the first
        // call pass.
        if (Math.abs(currentTime - lastClickTime) > intervalMillis) {
            lastClickTime = currentTime
            return true
        }
        // A rejected call leaves lastClickTime unchanged, so the window counts from the last
        // accepted click.
        return false
    }

    // Unlike tryClick, a gap of exactly the interval is accepted.
    fun tryClickAgain(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (Math.abs(currentTime - lastClickTime) < intervalMillis) return false
        lastClickTime = currentTime
        return true
    }
}
