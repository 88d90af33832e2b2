// Stand-in for the Kuaishou ad SDK (com.kwad), written from the app's calls; not the SDK.
package com.kwad.sdk.api;

import android.app.Activity;

import sdkstub.StubAds;

/** A full-screen video: plays in the stand-in ad screen; start, end, click and dismiss reach the listener. */
public class KsFullScreenVideoAd implements BaseKSAd {
    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getECPM() {
        return StubAds.ecpm();
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        StubAds.showFullScreen(activity, new StubAds.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onVideoPlayStart();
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
                if (listener != null) listener.onPageDismiss();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
