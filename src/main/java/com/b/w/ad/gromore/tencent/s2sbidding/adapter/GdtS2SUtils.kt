/*
 * Gives video duration limits for a slot. Both ignore the slot and return 0.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import com.bytedance.sdk.openadsdk.AdSlot

// 视频时长限制(秒)，0 表示不限
object GdtS2SUtils {
    @JvmStatic
    fun getMaxVideoDuration(adSlot: AdSlot?): Int = 0

    @JvmStatic
    fun getMinVideoDuration(adSlot: AdSlot?): Int = 0
}
