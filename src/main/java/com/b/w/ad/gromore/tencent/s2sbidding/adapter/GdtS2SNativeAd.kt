/*
 * Wraps a GDT unified native ad for the mediation layer. It forwards the ad's exposure and click
 * events to the wrapper and destroys the ad together with it.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError

// 广点通自渲染广告交给聚合：曝光、点击回传给聚合
class GdtS2SNativeAd(
    val context: Context,
    val adData: NativeUnifiedADData,
    val adSlot: AdSlot,
) : MediationCustomNativeAd() {

    init {
        // Registered at construction. Exposure maps to callAdShow and a click maps to callAdClick.
        // Errors and status changes are not passed on.
        adData.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() = callAdShow()

            override fun onADClicked() = callAdClick()

            override fun onADError(error: AdError?) {}

            override fun onADStatusChanged() {}
        })
    }

    override fun onDestroy() {
        // Frees the GDT ad data when mediation destroys this wrapper.
        adData.destroy()
    }
}
