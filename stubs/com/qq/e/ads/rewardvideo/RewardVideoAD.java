// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e), written from the app's calls; not the SDK.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.LiteAbstractAD;

import java.util.HashMap;

import sdkstub.StubAds;

/** A reward video: loads at once, plays in the stand-in ad screen, rewards when the video completes. */
public class RewardVideoAD extends LiteAbstractAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this(context, posId, listener);
    }

    public void loadAD() {
        StubAds.post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        StubAds.showFullScreen(activity, new StubAds.Events() {
            @Override
            public void onShow() {
                listener.onADShow();
                listener.onADExpose();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onReward() {
                listener.onReward(new HashMap<>());
            }

            @Override
            public void onClick() {
                listener.onADClick();
            }

            @Override
            public void onClose() {
                listener.onADClose();
            }
        });
    }
}
