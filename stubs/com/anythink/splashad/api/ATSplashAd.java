// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAd;

import sdkstub.StubAds;

/** Splash placement: shown in the container given to show; dismissed by its "x" or after 5 seconds. */
public class ATSplashAd extends ATBaseAd {
    private static final long SHOW_MILLIS = 5000;
    private final ATSplashAdListener listener;
    private boolean dismissed;
    private ATAdInfo shownInfo;
    private final Runnable timeUp = () -> dismiss(1);

    /**
     * fetchTimeout and defaultAdSourceConfig are ignored, so loading never times out or reports no
     * ad, unlike the real SDK, which can call onAdLoadTimeout or onNoAdError.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchTimeout,
                      String defaultAdSourceConfig) {
        super(placementId);
        this.listener = listener;
    }

    public void loadAd() {
        StubAds.post(() -> {
            fill(4);
            listener.onAdLoaded(false);
        });
    }

    public void show(Activity activity, ViewGroup container) {
        final ATAdInfo info = topAdInfo;
        if (info == null) return;
        shownInfo = info;
        container.addView(StubAds.adView(container.getContext(), new StubAds.Events() {
            @Override
            public void onShow() {
                listener.onAdShow(info);
                StubAds.postDelayed(timeUp, SHOW_MILLIS);
            }

            @Override
            public void onClick() {
                listener.onAdClick(info);
            }

            @Override
            public void onClose() {
                dismiss(0);
            }
        }, true), new ViewGroup.LayoutParams(-1, -1));
    }

    private void dismiss(int type) {
        if (dismissed) return;
        dismissed = true;
        StubAds.cancel(timeUp);
        listener.onAdDismiss(shownInfo, new ATSplashAdExtraInfo(type));
    }
}
