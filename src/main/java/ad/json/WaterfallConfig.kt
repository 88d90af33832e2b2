/*
 * Data class of one int setting and a nullable list of nullable AdRecord entries.
 */
package ad.json

import app.ad.track.Strings
import app.ads.StringBuilderUtil

data class WaterfallConfig(
    val biddingTime: Int,
    val waterfall: List<AdRecord?>?,
) {
    override fun toString(): String {
        return StringBuilder().apply {
            append(Strings.decode("", ""))
            StringBuilderUtil.appendValue(this, biddingTime, "", "")
            // A null list is appended as the text null.
            append(waterfall)
            append(')')
        }.toString()
    }
}
