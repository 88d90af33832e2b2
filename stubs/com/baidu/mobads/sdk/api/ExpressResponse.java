// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), written from the app's calls; not the SDK.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import sdkstub.StubAds;

/** One express ad: a plain ad view; render, show and click reach the interaction listener set on it. */
public class ExpressResponse {
    private final View view;
    private ExpressInteractionListener listener;

    ExpressResponse(Context context) {
        view = StubAds.adView(context, new StubAds.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onAdExposed();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdClick();
            }
        }, false);
    }

    public String getECPMLevel() {
        return String.valueOf(StubAds.ecpm());
    }

    public View getExpressAdView() {
        return view;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        StubAds.post(() -> {
            if (listener != null) listener.onAdRenderSuccess(view, -1f, -2f);
        });
    }

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String message, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }
}
