// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e), written from the app's calls; not the SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import sdkstub.StubAds;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        final NativeExpressADView self = this;
        addView(StubAds.adView(context, new StubAds.Events() {
            @Override
            public void onShow() {
                listener.onADExposure(self);
            }

            @Override
            public void onClick() {
                listener.onADClicked(self);
            }

            @Override
            public void onClose() {
                listener.onADClosed(self);
            }
        }, true), new LayoutParams(-1, -2));
    }

    /**
     * Rendering always succeeds on the next post, and onRenderFail is never called, unlike the
     * SDK, where rendering can fail.
     */
    public void render() {
        StubAds.post(() -> listener.onRenderSuccess(this));
    }

    public int getECPM() {
        return StubAds.ecpm();
    }

    public void destroy() {
        removeAllViews();
    }
}
