// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation.custom;

/** The custom network's settings for one request: its own slot id. */
public class MediationCustomServiceConfig {
    private final String adnNetworkSlotId;

    public MediationCustomServiceConfig(String adnNetworkSlotId) {
        this.adnNetworkSlotId = adnNetworkSlotId;
    }

    public String getADNNetworkSlotId() {
        return adnNetworkSlotId;
    }
}
