/*
 * Wraps a code and a message around optional ContentData, which can be null.
 */
package app.dialog2

data class ContentResponse(
    val code: Int,
    val msg: String,
    val data: ContentData?
)
