// Stand-in for the Kuaishou ad SDK (com.kwad), written from the app's calls; not the SDK.
package com.kwad.sdk.api;

import android.app.Activity;

import sdkstub.StubAds;

/** An interstitial: shown in the stand-in ad screen; show, click, video end and close reach the listener. */
public class KsInterstitialAd implements BaseKSAd {
    private AdInteractionListener listener;

    KsInterstitialAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getECPM() {
        return StubAds.ecpm();
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        StubAds.showFullScreen(activity, new StubAds.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) listener.onVideoPlayEnd();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onClose() {
                if (listener != null) listener.onAdClosed();
                if (listener != null) listener.onPageDismiss();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
