/*
 * Carries a required oaid and android_id, and an optional time_zone that defaults to null.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

data class DeviceExt(
    val oaid: String,

    val android_id: String,

    val time_zone: String? = null,
)
