/*
 * Holds one bid from a server-to-server bidding reply: the ad and slot ids, the price, the win and
 * loss notice URLs, and optional campaign, creative, bundle and size values. The @JvmField
 * properties expose the price and both URLs as plain fields for Java callers, and toString writes
 * every field in declaration order.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import app.ad.track.StringHelper

data class Bid(
    /**
     * 竞价广告id
     */
    val id: String,

    /**
     * 竞价广告对应的广告位id
     */
    val impid: String,

    /**
     * 广告价格
     */
    @JvmField val price: Float,

    /**
     * 胜利竞价结果通知地址
     */
    val nurl: String,

    /**
     * 竞败竞价结果通知地址
     */
    val lurl: String,

    /**
     * 广告活动id
     */
    val cid: String? = null,

    /**
     * 广告创意id
     */
    val crid: String? = null,

    /**
     * 广告主app包名
     */
    val bundle: String? = null,

    /**
     * 竞价广告尺寸高
     */
    val h: Int? = null,

    /**
     * 竞价广告尺寸宽
     */
    val w: Int? = null
) {
    /**
     * Set once from nurl when the object is built, and copy() runs the constructor again, so
     * notifyUrl always matches nurl.
     */
    @JvmField val notifyUrl: String = nurl
    @JvmField val lossUrl: String = lurl

    /**
     * Appends each field with text from A228pAp9ppp between them and a closing parenthesis at the
     * end; a null optional field is written as the text null.
     */
    override fun toString(): String = buildString {
        append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(id).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(impid).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(price).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(nurl).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(lurl).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(cid).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(crid).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(bundle).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(h).append(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
        append(w)
        append(')')
    }
}
