/*
 * Supplies a mix-bidding price to the AnyThink SDK through the XBiddingInfo callback. When the app
 * config exists and is enabled, it gathers parameters for the ad, reads price and currency from
 * them, logs both, and returns a BidEntity. Otherwise it returns null.
 */
package ads.adapter

import ad.provider.config
import app.cluster.AppContextHolder
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdMixBidInfo
import com.b.w.core.detail.GatherEntry
import app.ad.track.Strings as StringDecoder
import app.logger.Logger

object AdMixBiddingProvider : ATAdMixBidInfo.XBiddingInfo() {
    override fun getBiddingInfo(adInfo: ATAdInfo?): ATAdMixBidInfo.BidEntity? {
        Logger.AdLogger
            .tag(StringDecoder.decode("", "")).log(StringDecoder.decode("", ""))

        val config = AppContextHolder.instance.config
        if (config == null || !config.isEnabled) {
            return null
        }

        val paramMap = GatherEntry.gather(adInfo)
        if (paramMap == null || paramMap.isEmpty()) {
            return null
        }

        // toString on a missing entry gives the text "null" rather than throwing, so a BidEntity
        // is still built from it.
        val price = paramMap[StringDecoder.decode("", "")].toString()
        val currency = paramMap[StringDecoder.decode("", "")].toString()

        Logger.AdLogger
            .tag(StringDecoder.decode("", "")).log(
                StringDecoder.decode("", "") + price +
                    StringDecoder.decode("", "") + currency +
                    StringDecoder.decode("", "") + paramMap
            )

        return ATAdMixBidInfo.BidEntity(price, currency)
    }
}
