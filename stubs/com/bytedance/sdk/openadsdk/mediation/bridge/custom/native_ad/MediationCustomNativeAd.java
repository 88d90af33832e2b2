// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.view.View;

import java.util.Map;

/** One ad of a custom network, as the mediation sees it; the custom ad reports through the call* methods. */
public abstract class MediationCustomNativeAd {
    public volatile Map<String, Object> mediaExtraInfo;
    public volatile double biddingPrice;
    public volatile boolean shown;
    public volatile int clicks;
    public volatile boolean rendered;
    public volatile int renderFailCode;

    public void setMediaExtraInfo(Map<String, Object> extraInfo) {
        mediaExtraInfo = extraInfo;
    }

    public void setBiddingPrice(double price) {
        biddingPrice = price;
    }

    public void callAdShow() {
        shown = true;
    }

    public void callAdClick() {
        clicks++;
    }

    public void callRenderSuccess(float width, float height) {
        rendered = true;
    }

    public void callRenderFail(View view, int code, String message) {
        renderFailCode = code;
    }

    /** The mediation asks an express ad to draw itself; it answers through callRenderSuccess/Fail. */
    public void render() {
    }

    /** The drawn view of an express ad (null for self-render ads). */
    public View getExpressView() {
        return null;
    }

    public void onDestroy() {
    }
}
