/*
 * Wraps one foreground flag, and foreground returns isForeground unchanged.
 */
package app.service

class ForegroundState(val isForeground: Boolean) {
    val foreground: Boolean get() = isForeground
}
