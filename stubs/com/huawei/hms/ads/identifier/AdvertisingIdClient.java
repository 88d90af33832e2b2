// Stand-in for the Huawei HMS ads-identifier client (com.huawei.hms.ads.identifier), written from the app's calls; not the SDK.
package com.huawei.hms.ads.identifier;

import android.content.Context;

/**
 * The device's advertising-id service. None by default (this is no HMS phone); the system property sdkstub.oaid
 * stands for a device whose service gives that id (limited when sdkstub.oaid.limited is "true").
 */
public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static boolean isAdvertisingIdAvailable(Context context) {
        return System.getProperty("sdkstub.oaid") != null;
    }

    /** Null when no advertising-id service answers here. */
    public static Info getAdvertisingIdInfo(Context context) {
        String id = System.getProperty("sdkstub.oaid");
        return id == null ? null : new Info(id, Boolean.getBoolean("sdkstub.oaid.limited"));
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
