/*
 * Wraps one connection flag, and connected returns the constructor value unchanged.
 */
package app.service

class ConnectionState(val isConnected: Boolean) {
    val connected: Boolean get() = isConnected
}
