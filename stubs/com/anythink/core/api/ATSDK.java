// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ATSDK {
    private static ATPrivacyConfig privacyConfig;
    private static Map<String, String> customMap = new HashMap<>();
    private static final Map<String, List<String>> filteredNetworks = new HashMap<>();
    private static List<String> forbiddenNetworks;
    private static boolean logDebug;

    private ATSDK() {
    }

    /** Nothing to start here: the stand-in is ready at once. */
    public static void init(Context context, String appId, String appKey) {
    }

    public static void setNetworkLogDebug(boolean debug) {
        logDebug = debug;
    }

    /** Nothing to check: the stand-in carries no network adapters. */
    public static void integrationChecking(Context context) {
    }

    /** The stand-in has no test-mode device info: reports an empty one. */
    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        if (callback != null) callback.deviceInfo("");
    }

    public static void setATPrivacyConfig(ATPrivacyConfig config) {
        privacyConfig = config;
    }

    public static void initCustomMap(Map<String, String> map) {
        customMap = map;
    }

    /** Networks to leave out for one placement. */
    public static void setFilterNetworkFirmIdList(String placementId, List<String> networkFirmIds) {
        filteredNetworks.put(placementId, networkFirmIds);
    }

    /** Networks to leave out everywhere. */
    public static void setForbidNetworkFirmIdList(List<String> networkFirmIds) {
        forbiddenNetworks = networkFirmIds;
    }

    public interface DeviceInfoCallback {
        void deviceInfo(String info);
    }
}
