/*
 * Persists one boolean in the app settings store: reads return true until disableFlag writes false
 * under KEY, and after that every read returns false.
 */
package ad.interstitial

import app.ad.track.StringHelper
import app.settings.AppSettings as PrefsHolder

/**
 * 用于保存和读取一个布尔标志。
 */
object FlagStore {
    /**
     * 获取已保存的标志。
     * 如果尚未保存该标志，则默认返回 true。
     * @return 已保存的标志值。
     */
    @JvmStatic
    fun getStoredFlag(): Boolean =
        PrefsHolder
            .getInstance()
            .getBoolean(KEY, /*defaultValue*/ true)

    /**
     * 将标志保存为 false。
     */
    @JvmStatic
    fun disableFlag() {
        PrefsHolder
            .getInstance()
            .putBoolean(KEY, false)
    }

    // 标志的存储键名。
    @JvmField
    val KEY = app.ad.track.StringHelper.decode("", "")
}
