/*
 * Callback interface that receives a withdraw error code with a message.
 */
package app.dialog2

interface WithdrawErrorCallback {
    fun onError(withdrawErrorCode: WithdrawErrorCode, msg:String)
}
