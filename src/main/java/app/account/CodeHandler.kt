/*
 * A callback that receives an integer function code; as a fun interface, it can be given as a
 * lambda.
 */
package app.account

fun interface CodeHandler {
    fun handleCode(functionCode:Int)
}
