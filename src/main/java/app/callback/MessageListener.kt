/*
 * Single-method callback reporting a message's position, keyed by its message id.
 */
package app.callback

fun interface MessageListener {

    /**
     * 消息位置
     */
    fun onMessagePosition(messageId: Int, position: Int)
}
