/*
 * Holds a parsed ad configuration; any of its three fields may be null when the section is absent.
 */
package ad.json

import app.ad.track.Strings as StringDecoder

data class AdConfig(
    val platformInfo: Map<Int, String>?,
    val contents: List<Int>?,
    val adList: List<AdSlot2?>?
    ) {

    override fun toString(): String {
        // Each field value follows a label from StringDecoder.
        return StringDecoder.decode("", "") + platformInfo + StringDecoder.decode("", "") + contents + StringDecoder.decode("", "") + adList + ")"
    }
}
