// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATAdInfo;

import sdkstub.StubAds;

/** One native ad: rendered as a plain ad view into the ATNativeAdView; show, click and close reach the listeners. */
public class NativeAd {
    private final Context context;
    private final ATAdInfo adInfo;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private ATNativeAdView container;

    NativeAd(Context context, ATAdInfo adInfo) {
        this.context = context;
        this.adInfo = adInfo;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    /** Draws the ad into the container (the app passes no own view: null). */
    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        container = view;
        view.removeAllViews();
        view.addView(StubAds.adView(context, new StubAds.Events() {
            @Override
            public void onShow() {
                if (eventListener != null) eventListener.onAdImpressed(container, adInfo);
            }

            @Override
            public void onClick() {
                if (eventListener != null) eventListener.onAdClicked(container, adInfo);
            }

            @Override
            public void onClose() {
                if (dislikeListener != null) dislikeListener.onAdCloseButtonClick(container, adInfo);
            }
        }, true), new ATNativeAdView.LayoutParams(-1, -2));
    }

    /** Readies the rendered ad for clicks (the app passes no prepare info: null). */
    public void prepare(ATNativeAdView view, Object prepareInfo) {
        container = view;
    }

    public void destory() {
        eventListener = null;
        dislikeListener = null;
    }
}
