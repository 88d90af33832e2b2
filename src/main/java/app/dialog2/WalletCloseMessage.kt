/*
 * Carries the flag string for a wallet close message.
 */
package app.dialog2

data class WalletCloseMessage(val flag: String)
