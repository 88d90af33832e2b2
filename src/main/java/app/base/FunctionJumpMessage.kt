/*
 * Message that carries the name of a function to jump to.
 */
package app.base

data class FunctionJumpMessage(val functionName: String)
