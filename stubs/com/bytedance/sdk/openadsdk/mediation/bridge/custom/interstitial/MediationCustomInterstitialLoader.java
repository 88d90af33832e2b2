// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.CustomLoaderBase;

public abstract class MediationCustomInterstitialLoader extends CustomLoaderBase {
    public volatile boolean opened;
    public volatile boolean shown;
    public volatile boolean closed;
    public volatile int clicks;

    public abstract void showAd(Activity activity);

    public void callInterstitialAdOpened() {
        opened = true;
    }

    public void callInterstitialShow() {
        shown = true;
        events.onShow();
    }

    public void callInterstitialAdClick() {
        clicks++;
        events.onClick();
    }

    public void callInterstitialAdLeftApplication() {
    }

    public void callInterstitialClosed() {
        closed = true;
        events.onClose();
    }
}
