// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e), written from the app's calls; not the SDK.
package com.qq.e.comm.managers;

import android.content.Context;

import java.util.Map;

public final class GDTAdSdk {
    private static final AdManager MANAGER = new AdManager();
    private static String appId;

    private GDTAdSdk() {
    }

    /** Nothing to start here: the stand-in is ready at once. */
    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    public static AdManager getGDTAdManger() {
        return MANAGER;
    }

    public static final class AdManager {
        /** No buyer id without the SDK's own service: empty. */
        public String getBuyerId(Map<String, Object> params) {
            return "";
        }

        /** No SDK info without the SDK's own service: empty. */
        public String getSDKInfo(String posId) {
            return "";
        }
    }
}
