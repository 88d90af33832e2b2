// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), written from the app's calls; not the SDK.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import sdkstub.StubAds;

/** An interstitial: loads at once, shows in the stand-in ad screen. */
public class ExpressInterstitialAd {
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public String getECPMLevel() {
        return String.valueOf(StubAds.ecpm());
    }

    public void load() {
        StubAds.post(() -> {
            if (listener == null) return;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show(Activity activity) {
        StubAds.showFullScreen(activity, new StubAds.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onADExposed();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdClick();
            }

            @Override
            public void onClose() {
                if (listener != null) listener.onAdClose();
            }
        });
    }
}
