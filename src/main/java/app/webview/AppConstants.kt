/*
 * Holds three integer status codes, for idle, loading and done, and seven string keys, each made
 * by Strings.decode when this object is first used.
 */
package app.webview

import app.ad.track.Strings

/**
 * 应用常量
 */
object AppConstants {
    const val STATUS_IDLE = 0
    const val STATUS_LOADING = 1
    const val STATUS_DONE = 2
    
    val KEY_ONE = Strings.decode("", "")
    val KEY_TWO = Strings.decode("", "")
    val KEY_THREE = Strings.decode("", "")
    val KEY_FOUR = Strings.decode("", "")
    val KEY_FIVE = Strings.decode("", "")
    val KEY_SIX = Strings.decode("", "")
    val KEY_SEVEN = Strings.decode("", "")
}
