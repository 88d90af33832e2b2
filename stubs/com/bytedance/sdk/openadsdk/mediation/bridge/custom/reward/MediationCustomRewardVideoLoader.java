// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.CustomLoaderBase;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

public abstract class MediationCustomRewardVideoLoader extends CustomLoaderBase {
    public volatile boolean videoCached;
    public volatile boolean shown;
    public volatile boolean completed;
    public volatile boolean closed;
    public volatile int clicks;
    public volatile MediationRewardItem reward;

    public abstract void showAd(Activity activity);

    /**
     * This stub only sets the flag, while the real mediation passes the cached video on to the
     * app's load listener as its video-cached callback.
     */
    public void callAdVideoCache() {
        videoCached = true;
    }

    public void callRewardVideoAdShow() {
        shown = true;
        events.onShow();
    }

    public void callRewardVideoAdClick() {
        clicks++;
        events.onClick();
    }

    public void callRewardVideoComplete() {
        completed = true;
        events.onVideoComplete();
    }

    public void callRewardVideoRewardVerify(MediationRewardItem item) {
        reward = item;
        if (item == null || item.rewardVerify()) events.onReward();
    }

    public void callRewardVideoAdClosed() {
        closed = true;
        events.onClose();
    }
}
