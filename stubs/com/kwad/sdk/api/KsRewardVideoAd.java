// Stand-in for the Kuaishou ad SDK (com.kwad), written from the app's calls; not the SDK.
package com.kwad.sdk.api;

import android.app.Activity;

import sdkstub.StubAds;

/** A reward video: plays in the stand-in ad screen; show, click, video end, reward and dismiss reach the listener. */
public class KsRewardVideoAd implements BaseKSAd {
    private RewardAdInteractionListener listener;

    KsRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getECPM() {
        return StubAds.ecpm();
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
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
            public void onReward() {
                if (listener != null) listener.onRewardVerify();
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

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
