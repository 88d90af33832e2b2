/*
 * Immutable record of one splash ad's identifiers and price; being a data class, it gets equality
 * and copy, and toString is written by hand.
 */
package ad.interstitial

data class NoviceSplashInfo(
        val uuid: String,
        val slotId: Int,
        val platformId: Int,
        val adId: String,
        val price: Int
) {
    override fun toString(): String =
            "NoviceSplashInfo(uuid=$uuid, slotId=$slotId, platformId=$platformId$adId, price=$price)"
}
