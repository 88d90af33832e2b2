/*
 * Holds a bid response payload string and gives it a custom text form.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import app.ad.track.Strings.StringHelper
import app.util.ToStringBuilders as ClosingAppender

data class BidResponseSourceData(
    val data: String
) {
    override fun toString(): String {
        // Equality and hashing still use data, because only toString is overridden.
        return ClosingAppender.appendAndClose(
            StringBuilder().append(StringHelper.decode("", "")),
            data,
            ')'
        )
    }
}
