// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e), written from the app's calls; not the SDK.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.ads.LiteAbstractAD;

import sdkstub.StubAds;

/** A splash: shown in the container given to showAd; dismissed by its "x" or after 5 seconds. */
public class SplashAD extends LiteAbstractAD {
    private static final long SHOW_MILLIS = 5000;
    private final Context context;
    private final SplashADListener listener;
    private boolean dismissed;
    private final Runnable dismiss = this::dismiss;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchTimeout) {
        this.context = context;
        this.listener = listener;
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchTimeout, String token) {
        this(context, posId, listener, fetchTimeout);
    }

    /**
     * This always loads, ignores the fetch timeout and never reports a failure. The expiry is now
     * plus 30 minutes on the elapsedRealtime clock, so 1,000 ms gives 1,801,000.
     */
    public void fetchAdOnly() {
        StubAds.post(() -> listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L));
    }

    public void showAd(ViewGroup container) {
        container.addView(StubAds.adView(container.getContext(), new StubAds.Events() {
            @Override
            public void onShow() {
                listener.onADPresent();
                listener.onADExposure();
                StubAds.postDelayed(dismiss, SHOW_MILLIS);
            }

            @Override
            public void onClick() {
                listener.onADClicked();
            }

            @Override
            public void onClose() {
                dismiss();
            }
        }, true), new ViewGroup.LayoutParams(-1, -1));
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        StubAds.cancel(dismiss);
        listener.onADDismissed();
    }
}
