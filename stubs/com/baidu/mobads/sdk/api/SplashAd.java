// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), written from the app's calls; not the SDK.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import sdkstub.StubAds;

/** A splash: shown in the container given to show; dismissed by its "x" (skip) or after 5 seconds. */
public class SplashAd {
    private static final long SHOW_MILLIS = 5000;
    private SplashInteractionListener listener;
    private boolean dismissed;
    private final Runnable timeUp = this::dismiss;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public String getECPMLevel() {
        return String.valueOf(StubAds.ecpm());
    }

    /**
     * Loading always succeeds at once, so onAdFailed is never called here.
     */
    public void load() {
        StubAds.post(() -> {
            if (listener == null) return;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show(ViewGroup container) {
        container.addView(StubAds.adView(container.getContext(), new StubAds.Events() {
            @Override
            public void onShow() {
                if (listener == null) return;
                listener.onAdPresent();
                listener.onAdExposed();
                StubAds.postDelayed(timeUp, SHOW_MILLIS);
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdClick();
            }

            @Override
            public void onClose() {
                if (listener != null && !dismissed) listener.onAdSkip();
                dismiss();
            }
        }, true), new ViewGroup.LayoutParams(-1, -1));
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        StubAds.cancel(timeUp);
        if (listener != null) listener.onAdDismissed();
    }

    public void destroy() {
        StubAds.cancel(timeUp);
        listener = null;
    }
}
