/*
 * Immutable row data pairing an image resource id with a display name and last-message text.
 */
package app.callback

data class SimpleChatInfo(val imageResId: Int, val name: String, val lastMessage: String)
