/*
 * Persists splash display preferences in AppSettings: a style number plus three flags that each
 * default to true.
 */
package ad.interstitial

import app.ad.track.Strings
import app.settings.AppSettings

object NoviceSplashStyle {

    @JvmField
    val hintKey = Strings.decode("", "")
    @JvmField
    val autoCloseKey = Strings.decode("", "")
    @JvmField
    val clickKey = Strings.decode("", "")
    @JvmField
    val styleKey = Strings.decode("", "")

    /**
     * Returns 1 when no style has been stored yet.
     */
    fun getStyle() = AppSettings.instance().getInt(styleKey, 1)

    fun isAutoClose() = AppSettings.instance().getBoolean(autoCloseKey, true)

    fun isHint() = AppSettings.instance().getBoolean(hintKey, true)

    fun isClick() = AppSettings.instance().getBoolean(clickKey, true)

    /**
     * These methods only write false; nothing here writes true back, so a disabled flag stays off
     * in the stored settings.
     */
    fun disableAutoClose() {
        AppSettings.instance().putBoolean(autoCloseKey, false)
    }

    fun setStyle(style: Int) {
        AppSettings.instance().putInt(styleKey, style)
    }

    fun disableHint() {
        AppSettings.instance().putBoolean(hintKey, false)
    }

    fun disableClick() {
        AppSettings.instance().putBoolean(clickKey, false)
    }

}
