/*
 * Holds the content text carried in a ContentResponse's data field.
 */
package app.dialog2

data class ContentData(val content: String)
