// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;

import sdkstub.StubAds;

/** A banner: loadAd fills it with a plain ad view; show, click and close ("x") reach the listener. */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private ATAdInfo topAdInfo;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(topAdInfo);
    }

    /**
     * Unlike the SDK, whose load can fail, this stub makes no request and never calls
     * onBannerFailed: it posts a local fill, skipped when no listener is set, and then calls
     * onBannerLoaded.
     */
    public void loadAd() {
        StubAds.post(() -> {
            if (listener == null) return;
            final ATAdInfo info = new ATAdInfo(placementId, 2);
            topAdInfo = info;
            removeAllViews();
            addView(StubAds.adView(getContext(), new StubAds.Events() {
                @Override
                public void onShow() {
                    if (listener != null) listener.onBannerShow(info);
                }

                @Override
                public void onClick() {
                    if (listener != null) listener.onBannerClicked(info);
                }

                @Override
                public void onClose() {
                    if (listener != null) listener.onBannerClose(info);
                }
            }, true), new LayoutParams(-1, -2));
            listener.onBannerLoaded();
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
