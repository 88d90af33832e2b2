// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Map;

import sdkstub.StubAds;

/** Which network filled the ad and at what eCPM: the stand-in's own network, at the stand-in price. */
public class ATAdInfo {
    /** The stand-in's own network id (matches none of the app's known networks). */
    public static final int STUB_NETWORK_FIRM_ID = -1;

    private final String placementId;
    private final int adSourceAdType;
    private final Map<String, Object> extInfoMap = new HashMap<>();

    public ATAdInfo(String placementId, int adSourceAdType) {
        this.placementId = placementId;
        this.adSourceAdType = adSourceAdType;
    }

    public int getNetworkFirmId() {
        return STUB_NETWORK_FIRM_ID;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    /** eCPM in yuan: the stand-in price (in fen) / 100. */
    public double getEcpm() {
        return StubAds.ecpm() / 100.0;
    }

    public int getAdSourceAdType() {
        return adSourceAdType;
    }

    public Map<String, Object> getExtInfoMap() {
        return extInfoMap;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + placementId + ", ecpm=" + getEcpm() + "}";
    }
}
