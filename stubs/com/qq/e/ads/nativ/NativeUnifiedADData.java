// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e), written from the app's calls; not the SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import sdkstub.StubAds;

/** One self-render ad's data (the app draws it); events go to the listener set on it. */
public class NativeUnifiedADData {
    private NativeADEventListener listener;

    NativeUnifiedADData() {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public int getECPM() {
        return StubAds.ecpm();
    }

    public String getTitle() {
        return "Ad";
    }

    /**
     * Binds the ad to the app's own view: its first attach to a window reports exposure, a tap on any of
     * {@code clickViews} reports a click.
     */
    public void bindAdToView(Context context, ViewGroup container, List<View> clickViews) {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                container.removeOnAttachStateChangeListener(this);
                if (listener != null) listener.onADExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) listener.onADClicked();
                });
            }
        }
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
