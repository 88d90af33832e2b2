// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATBaseAd;

import sdkstub.StubAds;

/** Native placement: makeAdRequest fills it with one plain native ad. */
public class ATNative extends ATBaseAd {
    private final Context context;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        super(placementId);
        this.context = context;
        this.listener = listener;
    }

    public void makeAdRequest() {
        StubAds.post(() -> {
            nativeAd = new NativeAd(context, fill(0));
            listener.onNativeAdLoaded();
        });
    }

    /** The loaded ad, handed out once. */
    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
