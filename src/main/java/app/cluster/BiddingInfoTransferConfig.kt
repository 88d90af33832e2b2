/*
 * Open flag holder: isEnabled reads false unless a subclass overrides it.
 */
package app.cluster

open class BiddingInfoTransferConfig {
    open val isEnabled: Boolean
        get() = false
}
