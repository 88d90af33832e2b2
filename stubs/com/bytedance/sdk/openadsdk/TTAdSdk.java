// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;

import sdkstub.StubAds;

public final class TTAdSdk {
    private static final AdManager AD_MANAGER = new AdManager();
    private static final MediationManager MEDIATION_MANAGER = new MediationManager();
    static Context appContext;
    private static TTAdConfig config;
    private static boolean ready;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = adConfig;
        com.bytedance.sdk.openadsdk.mediation.bridge.custom.CustomNetworks.setConfig(
                adConfig != null && adConfig.mediationConfig != null ? adConfig.mediationConfig.customLocalConfig : null);
    }

    /** Ready at once: success() is posted to the main thread. */
    public static void start(Callback callback) {
        StubAds.post(() -> {
            ready = true;
            if (callback != null) callback.success();
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static AdManager getAdManager() {
        return AD_MANAGER;
    }

    public static MediationManager getMediationManager() {
        return MEDIATION_MANAGER;
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static final class AdManager {
        /** Ads are built on the activity given, else on the context given to init. */
        public TTAdNative createAdNative(Activity activity) {
            return new TTAdNative(activity != null ? activity : appContext);
        }
    }

    public static final class MediationManager {
        private MediationConfigUserInfoForSegment userInfo;

        public void setUserInfoForSegment(MediationConfigUserInfoForSegment info) {
            userInfo = info;
        }
    }
}
