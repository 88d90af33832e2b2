/*
 * Carries optional video height, width and duration bounds, and writes them in toString after
 * decoded text pieces, in declaration order, closing with ')'.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import app.ad.track.StringHelper

data class Video(
    val h: Int? = null,
    val w: Int? = null,
    val minduration: Int? = null,
    val maxduration: Int? = null
) {

    override fun toString(): String {
        return buildString {
            append(StringHelper.decode("", ""))
            // Unset values print as null.
            append(h)
            append(StringHelper.decode("", ""))
            append(w)
            append(StringHelper.decode("", ""))
            append(minduration)
            append(StringHelper.decode("", ""))
            append(maxduration)
            append(')')
        }
    }
}
