/*
 * Models one impression in a bid request and replaces the generated toString with one that joins
 * decoded text pieces and the field values in declaration order, ending in ')'.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import app.ad.track.StringHelper
import app.ads.BuilderStringAppender

data class Imp(
    val id: String,
    val bidfloor: Float? = null,
    val bidfloorcur: String? = null,
    val video: Video? = null,
    val tagid: String,
    val ad_count: Int? = null,
) {

    override fun toString(): String {
        return buildString {
            append(StringHelper.decode("", ""))
            BuilderStringAppender.appendStr(this, id, "", "")
            // A null bidfloor, video or ad_count is written as the text null.
            append(bidfloor)
            append(StringHelper.decode("", ""))
            BuilderStringAppender.appendStr(this, bidfloorcur, "", "")
            append(video)
            append(StringHelper.decode("", ""))
            BuilderStringAppender.appendStr(this, tagid, "", "")
            append(ad_count)
            append(')')
        }
    }

}
