// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import sdkstub.StubAds;

/** A reward video: plays in the stand-in ad screen; show, click, complete, reward and close reach the listener. */
public class TTRewardVideoAd implements TTClientBidding {
    private final MediationBaseManager manager = new MediationBaseManager(false);
    private RewardAdInteractionListener listener;

    /** A custom network that won the bid (null: the stand-in's own ad); its loader shows the ad. */
    private final MediationCustomRewardVideoLoader custom;

    TTRewardVideoAd(MediationCustomRewardVideoLoader custom) {
        this.custom = custom;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        StubAds.Events events = new StubAds.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdVideoBarClick();
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) listener.onVideoComplete();
            }

            @Override
            public void onReward() {
                if (listener != null) listener.onRewardArrived(true, 0, null);
            }

            @Override
            public void onClose() {
                if (listener != null) listener.onAdClose();
            }
        };
        if (custom != null) {
            custom.events = events;
            custom.showAd(activity);
        } else {
            StubAds.showFullScreen(activity, events);
        }
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, android.os.Bundle extraInfo);

        void onSkippedVideo();
    }
}
