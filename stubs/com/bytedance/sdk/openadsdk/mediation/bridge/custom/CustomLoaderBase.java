// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.Map;

/**
 * What the custom-network loaders have in common: the mediation calls load / receiveBidResult / isReadyCondition
 * and the lifecycle hooks; the loader answers through the call* methods. The stand-in mediation keeps the answers;
 * {@link CustomNetworks} creates the loaders by the class names of the custom-network config.
 */
public abstract class CustomLoaderBase {
    protected int biddingType;
    protected String adm;
    public volatile boolean loaded;
    public volatile double loadedPrice;
    public volatile int failCode;
    public volatile String failMessage;
    /** Counted down at the loader's first answer (success or fail). */
    public final java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
    /** The network's own slot id from the config (null: the mediation slot's code id). */
    public volatile String adnSlotId;
    /** Where the shown ad's events go (set by the stand-in ad that shows through this loader). */
    public volatile sdkstub.StubAds.Events events = new sdkstub.StubAds.Events() {
    };

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    /** 1 client bidding, 2 server bidding, else waterfall. */
    public int getBiddingType() {
        return biddingType;
    }

    /** The server-bidding token. */
    public String getAdm() {
        return adm;
    }

    public void callLoadSuccess(double price) {
        loadedPrice = price;
        loaded = true;
        answered.countDown();
    }

    public void callLoadFail(int code, String message) {
        failCode = code;
        failMessage = message;
        loaded = false;
        answered.countDown();
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extraInfo) {
    }

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return loaded ? MediationConstant.AdIsReadyStatus.AD_IS_READY : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
