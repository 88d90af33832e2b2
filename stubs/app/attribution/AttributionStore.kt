// A stand-in for the attribution/account part of the outside reporting SDK (not that SDK): on this device no
// install is attributed and no account is assigned, so it gives the empty values.
package app.attribution

object AttributionStore {
    fun getAttributionTime(): Long = 0L
}

object AccountStore {
    fun getAccountId(): String = ""
}
