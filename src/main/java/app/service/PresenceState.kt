/*
 * Wraps one presence flag, and present returns isPresent unchanged.
 */
package app.service

class PresenceState(val isPresent: Boolean) {
    val present: Boolean get() = isPresent
}
