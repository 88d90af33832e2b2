/*
 * Wraps one delay in milliseconds; the static current() lookup returns null.
 */
package app.config

/**
 * 远程下发的页面停留广告参数；本应用没有下发来源时为 null，调用方用默认值
 */
class RemoteConfig(val flagDelayMs: Long) {
    companion object {
        @JvmStatic
        fun current(): RemoteConfig? = null
    }
}
