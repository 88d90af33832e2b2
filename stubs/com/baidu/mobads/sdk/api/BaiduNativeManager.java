// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), written from the app's calls; not the SDK.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sdkstub.StubAds;

/** Express (ready-drawn) ads: a load gives one plain ad at once. */
public class BaiduNativeManager {
    private final Context context;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        StubAds.post(() -> {
            List<ExpressResponse> list = new ArrayList<>();
            list.add(new ExpressResponse(context));
            listener.onNativeLoad(list);
        });
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNativeFail(int code, String message, ExpressResponse response);

        void onNoAd(int code, String message, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
