/*
 * Holds a bid request's id, impressions, app, device, optional currency list and extension, and
 * renders them as one string in a fixed order.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import app.ads.BuilderStringAppender as StringBuilderAppender
import app.ad.track.Strings as StringDecoder

data class BidRequest(
    val id: String,
    val imp: List<Imp>,
    val app: App,
    val device: Device,
    val cur: List<String>? = null,
    val ext: Ext
) {
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(StringDecoder.decode("", ""))
        // Only id goes through appendField; the other fields use their own toString, so a null cur
        // prints as null.
        StringBuilderAppender.appendField(builder, id, "", "")
        return builder.append(imp).append(StringDecoder.decode("", "")).append(app)
            .append(StringDecoder.decode("", "")).append(device)
            .append(StringDecoder.decode("", "")).append(cur)
            .append(StringDecoder.decode("", "")).append(ext).append(')').toString()
    }
}
