/*
 * Callback that receives state changes together with a boolean isFirst flag.
 */
package app.solnerel.listener

interface SolneRelListener {
    fun onStateChanged(isFirst: Boolean)

}
