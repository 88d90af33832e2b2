// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.CustomLoaderBase;

import java.util.List;

public abstract class MediationCustomNativeLoader extends CustomLoaderBase {
    protected boolean nativeAd;
    public volatile List<MediationCustomNativeAd> ads;

    /** Self-render native ads were asked for. */
    public boolean isNativeAd() {
        return nativeAd;
    }

    /** Express (ready-drawn) ads were asked for. */
    public boolean isExpressRender() {
        return !nativeAd;
    }

    public void callLoadSuccess(List<MediationCustomNativeAd> list) {
        ads = list;
        loaded = list != null && !list.isEmpty();
        if (loaded) loadedPrice = Math.max(list.get(0).biddingPrice, 0);
        answered.countDown();
    }
}
