// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import sdkstub.StubAds;

/** A splash: a plain ad view the app puts in its container; closed by its "x" or after 5 seconds. */
public class CSJSplashAd implements TTClientBidding {
    private static final long SHOW_MILLIS = 5000;
    private final MediationBaseManager manager = new MediationBaseManager(false);
    private final View view;
    private SplashAdListener listener;
    private boolean closed;
    private final Runnable timeUp = () -> close(1);

    /** {@code custom}: a custom network that won the bid; its loader shows the ad in this splash's view. */
    CSJSplashAd(Context context, MediationCustomSplashLoader custom) {
        StubAds.Events events = new StubAds.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onSplashAdShow(CSJSplashAd.this);
                StubAds.postDelayed(timeUp, SHOW_MILLIS);
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onSplashAdClick(CSJSplashAd.this);
            }

            @Override
            public void onClose() {
                close(0);
            }
        };
        if (custom == null) {
            view = StubAds.adView(context, events, true);
        } else {
            custom.events = events;
            FrameLayout container = new FrameLayout(context);
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    container.removeOnAttachStateChangeListener(this);
                    custom.showAd(container);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            view = container;
        }
    }

    private void close(int type) {
        if (closed) return;
        closed = true;
        StubAds.cancel(timeUp);
        if (listener != null) listener.onSplashAdClose(this, type);
    }

    public View getSplashView() {
        return view;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
