// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAd;

import sdkstub.StubAds;

/** Interstitial placement: loads at once, shows in the stand-in ad screen. */
public class ATInterstitial extends ATBaseAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Always fills and reports loaded; the real SDK loads over the network and can call
     * onInterstitialAdLoadFail instead.
     */
    public void load() {
        StubAds.post(() -> {
            fill(3);
            if (listener != null) listener.onInterstitialAdLoaded();
        });
    }

    public void show(Activity activity) {
        final ATAdInfo info = topAdInfo;
        if (info == null || listener == null) return;
        StubAds.showFullScreen(activity, new StubAds.Events() {
            @Override
            public void onShow() {
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdVideoStart(info);
            }

            @Override
            public void onVideoComplete() {
                listener.onInterstitialAdVideoEnd(info);
            }

            @Override
            public void onClick() {
                listener.onInterstitialAdClicked(info);
            }

            @Override
            public void onClose() {
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
