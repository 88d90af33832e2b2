// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Collections;
import java.util.List;

import sdkstub.StubAds;

public class MediationBaseManager {
    private final boolean express;

    public MediationBaseManager(boolean express) {
        this.express = express;
    }

    public boolean isExpress() {
        return express;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return new MediationAdEcpmInfo(String.valueOf(StubAds.ecpm()));
    }

    /** Only the stand-in's own network answered, so no other network's load outcome is listed. */
    public List<MediationAdLoadInfo> getAdLoadInfo() {
        return Collections.emptyList();
    }

    public void destroy() {
    }
}
