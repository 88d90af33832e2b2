/*
 * Wrapper around a nullable list of nullable items.
 */
package app.solnerel

data class SolneRelList(
    val ylist: List<SolneRel?>?
)
