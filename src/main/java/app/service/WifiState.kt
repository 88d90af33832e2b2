/*
 * Wraps one Wi-Fi flag, and wifi returns hasWifi unchanged.
 */
package app.service

class WifiState(val hasWifi: Boolean) {
    val wifi: Boolean get() = hasWifi
}
