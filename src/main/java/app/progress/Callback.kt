/*
 * Declares a one-method interface; onFinished takes no arguments and returns nothing.
 */
package app.progress

interface Callback {

    fun onFinished()
}
