// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Collections;
import java.util.Map;

/** Which network's ad is shown and at what eCPM; the stand-in's own ad, at the stand-in price. */
public class MediationAdEcpmInfo {
    private final String ecpm;

    MediationAdEcpmInfo(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getSdkName() {
        return "sdkstub";
    }

    public String getCustomSdkName() {
        return "";
    }

    public String getSlotId() {
        return "";
    }

    public String getEcpm() {
        return ecpm;
    }

    public int getReqBiddingType() {
        return 0;
    }

    public String getErrorMsg() {
        return "";
    }

    public String getRequestId() {
        return "";
    }

    public String getRitType() {
        return "";
    }

    public String getAbTestId() {
        return "";
    }

    public String getScenarioId() {
        return "";
    }

    public String getSegmentId() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public String getSubChannel() {
        return "";
    }

    public Map<String, String> getCustomData() {
        return Collections.emptyMap();
    }
}
