// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import sdkstub.StubAds;

/** A feed ad: a plain ad view; render, show and click reach the render listener, "x" the dislike callback. */
public class TTFeedAd implements TTClientBidding {
    private final MediationBaseManager manager = new MediationBaseManager(true);
    private final View view;
    private MediationExpressRenderListener renderListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTFeedAd(Context context) {
        view = StubAds.adView(context, new StubAds.Events() {
            @Override
            public void onShow() {
                if (renderListener != null) renderListener.onAdShow();
            }

            @Override
            public void onClick() {
                if (renderListener != null) renderListener.onAdClick();
            }

            @Override
            public void onClose() {
                if (dislikeCallback != null) dislikeCallback.onSelected(0, "", false);
            }
        }, true);
    }

    public View getAdView() {
        return view;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void render() {
        StubAds.post(() -> {
            if (renderListener != null) renderListener.onRenderSuccess(view, -1f, -2f, true);
        });
    }

    public void destroy() {
        renderListener = null;
        dislikeCallback = null;
    }
}
