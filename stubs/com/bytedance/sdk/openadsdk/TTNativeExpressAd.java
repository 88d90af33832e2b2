// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import sdkstub.StubAds;

/** An express (banner) ad: a plain ad view; render, show and click reach the interaction listener, "x" the dislike callback. */
public class TTNativeExpressAd implements TTClientBidding {
    private final MediationBaseManager manager = new MediationBaseManager(true);
    private final View view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context) {
        view = StubAds.adView(context, new StubAds.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onAdShow(TTNativeExpressAd.this.view, 0);
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdClicked(TTNativeExpressAd.this.view, 0);
            }

            @Override
            public void onClose() {
                if (dislikeCallback != null) dislikeCallback.onSelected(0, "", false);
            }
        }, true);
    }

    public View getExpressAdView() {
        return view;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity goes unused and no dislike dialog opens, unlike the SDK; closing the ad calls
     * onSelected at once.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void render() {
        StubAds.post(() -> {
            // Reports the fixed values -1 and -2 here, where the SDK reports the rendered ad's
            // width and height.
            if (listener != null) listener.onRenderSuccess(view, -1f, -2f);
        });
    }

    public void destroy() {
        listener = null;
        dislikeCallback = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
