/*
 * A single callback that the agreement dialog fires when confirm is pressed.
 */
package app.account

fun interface CancelListener {
    fun onCancel()
}
