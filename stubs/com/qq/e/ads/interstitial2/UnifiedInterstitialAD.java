// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e), written from the app's calls; not the SDK.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.cfg.VideoOption;

import java.util.Map;

import sdkstub.StubAds;

/** An interstitial: loads at once, shows in the stand-in ad screen, reports to the listeners. */
public class UnifiedInterstitialAD extends LiteAbstractAD {
    private UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private StubAds.FullScreen screen;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener,
                                 Map<String, String> params, String token) {
        this(activity, posId, listener);
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * The option is stored but never read here, so unlike the SDK it has no effect on playback.
     */
    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    /**
     * This stub always succeeds without making a request, and it never calls onNoAD or
     * onRenderFail. The SDK reports failed loads and renders through those callbacks.
     */
    public void loadAD() {
        StubAds.post(() -> {
            if (listener == null) return;
            listener.onADReceive();
            listener.onRenderSuccess();
            listener.onVideoCached();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        if (listener == null) return;
        screen = StubAds.showFullScreen(activity, new StubAds.Events() {
            @Override
            public void onShow() {
                if (listener == null) return;
                listener.onADOpened();
                listener.onADExposure();
                if (mediaListener != null) mediaListener.onVideoStart();
            }

            @Override
            public void onVideoComplete() {
                if (mediaListener != null) mediaListener.onVideoComplete();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onADClicked();
            }

            @Override
            public void onClose() {
                screen = null;
                if (listener != null) listener.onADClosed();
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public void close() {
        if (screen != null) screen.close();
    }

    public void destroy() {
        listener = null;
        mediaListener = null;
    }
}
