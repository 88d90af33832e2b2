package app.state

/**
 * A simple in-memory flag store.
 */
object FlagStore {
    var flag: Boolean = false
}
