// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e), written from the app's calls; not the SDK.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.LiteAbstractAD;

import java.util.ArrayList;
import java.util.List;

import sdkstub.StubAds;

public class NativeUnifiedAD extends LiteAbstractAD {
    private final NativeADUnifiedListener listener;
    private int maxVideoDuration;
    private int minVideoDuration;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener, String token) {
        this(context, posId, listener);
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    /**
     * This always delivers at least one ad (a count of 0 still gives one) and never calls onNoAD.
     * The min and max durations set above are not applied.
     */
    public void loadData(int count) {
        StubAds.post(() -> {
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                list.add(new NativeUnifiedADData());
            }
            listener.onADLoaded(list);
        });
    }
}
