/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package app.dialog2

class WalletPlaceholder {

}
