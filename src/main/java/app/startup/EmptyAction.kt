/*
 * Singleton no-argument function that does nothing, for places needing a Unit action.
 */
package app.startup

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
