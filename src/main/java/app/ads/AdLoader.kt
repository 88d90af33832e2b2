/*
 * A contract with two calls that take no arguments and return nothing: loadAd and destroy.
 */
package app.ads

interface AdLoader {

    fun loadAd()

    fun destroy()
}
