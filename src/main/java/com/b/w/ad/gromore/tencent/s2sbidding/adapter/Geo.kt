/*
 * Holds a required country plus optional lat and lng floats that are null unless given.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

data class Geo(

    val country: String,

    val lat: Float? = null,

    val lng: Float? = null,
)
