/*
 * Null text gives 0.0; other text goes to the String extension of the same name.
 */
package app.cluster

// 数字解析：无效时为 0
object NumberParser {
    @JvmStatic
    fun parseDoubleOrZero(text: String?): Double = text?.parseDoubleOrZero() ?: 0.0
}
