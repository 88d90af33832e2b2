/*
 * Builds a version label from the app version name and a code taken from BuildInfo.lastUpdateTime
 * and run through CodeCodec. parseCode hands a string back to CodeCodec and returns an Int, or
 * null.
 */
package app.account

import android.content.Context
import app.base.getAppVersionName
import device.integrity.BuildInfo
import app.fragments.StringConcatFour.concatFour
import device.integrity.DeviceIdProvider

object VersionUtil {
    /** 从编码字符串还原数字 */
    fun parseCode(encodedString: String): Int? {
        return CodeCodec.decode(encodedString)
    }

    /** 构造版本名 */
    fun buildVersionName(context: Context): String? {
        DeviceIdProvider.getInstance().refresh()
        val trimmedVersionName = trimToMinor(context.getAppVersionName()) // 仅保留前两段版本号
        val deviceNumber = BuildInfo.lastUpdateTime
        // Keeps the last six characters, e.g. 1700000123456 gives 123456; shorter values are kept
        // whole, and text that does not parse becomes 0.
        val code = deviceNumber.toString().takeLast(6).toIntOrNull() ?: 0
        val hiddenCode = CodeCodec.encode(code)
        return concatFour("", trimmedVersionName, ".", hiddenCode)
    }

    /** 版本号仅保留前两段，例如 37.1.2.5 -> 37.1 */
    fun trimToMinor(version: String): String {
        // For "37", both indexOf calls return -1, so the whole string comes back; "37.1" has no
        // second dot and is also returned unchanged.
        val secondDot = version.indexOf('.', version.indexOf('.') + 1)
        return if (secondDot != -1) version.substring(0, secondDot) else version
    }
}
