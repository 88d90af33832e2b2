package app.dialog

import eventbus.EventBus
import app.dialog2.WalletPlaceholder

object AdRequestHelper {

    // Only the last three arguments are forwarded to the event bus.
    @JvmStatic
    fun requestAd(
        userId: String,
        token: String,
        gaId: String,
        eventBus: EventBus,
        campaignId: String,
        walletSnapshot: WalletPlaceholder,
        timestamp: Long
    ) {
        eventBus.requestAd(campaignId, walletSnapshot, timestamp)
    }
}
