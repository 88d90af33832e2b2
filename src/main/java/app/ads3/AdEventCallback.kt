/*
 * Single-method listener that receives an ad event as a string.
 */
package app.ads3

interface AdEventCallback {

    fun onEvent(event: String)

}
