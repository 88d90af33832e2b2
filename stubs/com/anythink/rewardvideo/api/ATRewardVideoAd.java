// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAd;

import sdkstub.StubAds;

/** Reward-video placement: loads at once, plays in the stand-in ad screen, rewards when the video completes. */
public class ATRewardVideoAd extends ATBaseAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Always fills and reports loaded; the real SDK loads over the network and can call
     * onRewardedVideoAdFailed instead.
     */
    public void load() {
        StubAds.post(() -> {
            fill(1);
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public void show(Activity activity) {
        final ATAdInfo info = topAdInfo;
        if (info == null || listener == null) return;
        StubAds.showFullScreen(activity, new StubAds.Events() {
            @Override
            public void onShow() {
                listener.onRewardedVideoAdPlayStart(info);
            }

            @Override
            public void onVideoComplete() {
                listener.onRewardedVideoAdPlayEnd(info);
            }

            @Override
            public void onReward() {
                listener.onReward(info);
            }

            @Override
            public void onClick() {
                listener.onRewardedVideoAdPlayClicked(info);
            }

            @Override
            public void onClose() {
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
