/*
 * Wraps a GDT express ad view so the mediation layer can render it, take it as the express view
 * and destroy it.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd
import com.qq.e.ads.nativ.NativeExpressADView

// 广点通模板广告交给聚合：渲染后的广告视图
class GdtS2SNativeExpressAd(
    val adView: NativeExpressADView,
    val adSlot: AdSlot,
) : MediationCustomNativeAd() {

    // 聚合要求渲染时渲染广告视图(结果经 onRenderSuccess/onRenderFail 回到加载器)
    override fun render() {
        adView.render()
    }

    override fun getExpressView(): View = adView

    override fun onDestroy() {
        (adView.parent as? android.view.ViewGroup)?.removeView(adView)
        adView.destroy()
    }
}
