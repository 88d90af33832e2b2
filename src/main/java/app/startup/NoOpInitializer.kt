/*
 * Singleton initializer function; invoking it performs no work and returns Unit.
 */
package app.startup

object NoOpInitializer : () -> Unit {
    override fun invoke() {
    }
}
