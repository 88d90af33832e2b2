// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e), written from the app's calls; not the SDK.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import sdkstub.StubAds;

/** A banner: loadAD fills it with a plain ad view; show, click and close ("x") reach the listener. */
public class UnifiedBannerView extends FrameLayout {
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        StubAds.post(() -> {
            if (listener == null) return;
            removeAllViews();
            addView(StubAds.adView(getContext(), new StubAds.Events() {
                @Override
                public void onShow() {
                    if (listener != null) listener.onADExposure();
                }

                @Override
                public void onClick() {
                    if (listener != null) listener.onADClicked();
                }

                @Override
                public void onClose() {
                    if (listener != null) listener.onADClosed();
                }
            }, true), new LayoutParams(-1, -2));
            listener.onADReceive();
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
