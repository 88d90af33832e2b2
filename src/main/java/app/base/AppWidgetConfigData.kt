/*
 * Immutable widget configuration; every field has a default, so callers may pass any subset.
 */
package app.base

import app.ad.track.StringHelper

data class AppWidgetConfigData(
    val sw: Int = 0,
    val img: String = "",
    val timeLimit: Int = 0,
    val target: String = "",
    val launchMode: String = StringHelper.decode("", ""),
    val extraFlags: Map<String, String> = emptyMap()
) {
    companion object {
        @JvmField
        val DEFAULT_KEY_ONE = StringHelper.decode("", "")
        @JvmField
        val DEFAULT_KEY_TWO = StringHelper.decode("", "")
    }
}
