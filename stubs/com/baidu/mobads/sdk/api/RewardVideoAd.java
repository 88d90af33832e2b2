// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), written from the app's calls; not the SDK.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import sdkstub.StubAds;

/** A reward video: loads at once, plays in the stand-in ad screen, rewards when the video completes. */
public class RewardVideoAd {
    private final Context context;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public String getECPMLevel() {
        return String.valueOf(StubAds.ecpm());
    }

    /**
     * Always reports loaded and never calls onAdFailed, unlike the real SDK.
     */
    public void load() {
        StubAds.post(() -> {
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public void show() {
        StubAds.showFullScreen(context, new StubAds.Events() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onVideoComplete() {
                listener.playCompletion();
            }

            // Always verifies the reward; the real SDK can pass false.
            @Override
            public void onReward() {
                listener.onRewardVerify(true);
            }

            @Override
            public void onClick() {
                listener.onAdClick();
            }

            // Progress is always 1, unlike the real SDK.
            @Override
            public void onClose() {
                listener.onAdClose(1f);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onAdShow();

        void onAdClick();

        void onAdClose(float playProgress);

        void onAdSkip(float playProgress);

        void onRewardVerify(boolean rewardVerify);

        void playCompletion();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
