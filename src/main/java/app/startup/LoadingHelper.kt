/*
 * A fun interface, so any lambda can serve as the stop callback.
 */
package app.startup

/**
 * 开屏页的加载动画，广告展示时停止
 */
fun interface LoadingHelper {
    fun stop()
}
