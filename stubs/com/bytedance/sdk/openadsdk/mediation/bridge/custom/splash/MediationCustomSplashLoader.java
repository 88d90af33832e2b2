// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.CustomLoaderBase;

public abstract class MediationCustomSplashLoader extends CustomLoaderBase {
    public volatile boolean shown;
    public volatile boolean dismissed;
    public volatile int clicks;

    public abstract void showAd(ViewGroup container);

    public void callSplashAdShow() {
        shown = true;
        events.onShow();
    }

    public void callSplashAdClicked() {
        clicks++;
        events.onClick();
    }

    public void callSplashAdDismiss() {
        dismissed = true;
        events.onClose();
    }
}
