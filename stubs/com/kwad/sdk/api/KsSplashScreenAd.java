// Stand-in for the Kuaishou ad SDK (com.kwad), written from the app's calls; not the SDK.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import sdkstub.StubAds;

/** A splash: its view is a plain ad view; show, click and end ("x" or 5 seconds) reach the listener. */
public class KsSplashScreenAd implements BaseKSAd {
    private static final long SHOW_MILLIS = 5000;

    KsSplashScreenAd() {
    }

    public int getECPM() {
        return StubAds.ecpm();
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        final boolean[] ended = {false};
        final Runnable[] end = new Runnable[1];
        end[0] = () -> {
            if (ended[0]) return;
            ended[0] = true;
            StubAds.cancel(end[0]);
            listener.onAdShowEnd();
        };
        return StubAds.adView(context, new StubAds.Events() {
            @Override
            public void onShow() {
                listener.onAdShowStart();
                StubAds.postDelayed(end[0], SHOW_MILLIS);
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onClose() {
                end[0].run();
            }
        }, true);
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }
}
