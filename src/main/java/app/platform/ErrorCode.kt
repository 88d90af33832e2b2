/*
 * Two failure kinds, each with its status number: request 2, render 3.
 */
package app.platform

/**
 * 广告上报的结果码前缀
 */
enum class ErrorCode(val status: Int) {
    AD_REQUEST_FAILURE(2),
    AD_RENDER_FAILURE(3)
}
