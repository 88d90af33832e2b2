/*
 * Immutable login result: an error code plus nullable code and state strings.
 */
package app.login

data class WechatLoginMessage(
    val errorCode: Int,
    val code: String?,
    val stateStr: String?,
) {
}
