// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation;

public final class MediationConstant {
    private MediationConstant() {
    }

    public enum AdIsReadyStatus {
        AD_IS_READY,
        AD_IS_NOT_READY
    }
}
