package app.dialog

import eventhub.EventHub

object AdRequestHelper {

    // Only the last three arguments are forwarded to the event bus.
    @JvmStatic
    fun requestAd(
        userId: String,
        token: String,
        gaId: String,
        eventBus: EventHub,
        campaignId: String,
        walletSnapshot: Any,
        timestamp: Long
    ) {
        eventBus.post(campaignId, walletSnapshot, timestamp)
    }
}
