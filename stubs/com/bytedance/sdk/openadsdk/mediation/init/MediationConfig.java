// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

public class MediationConfig {
    public final String publisherDid;
    public final boolean openAdnTest;
    public final JSONObject customLocalConfig;

    MediationConfig(Builder b) {
        publisherDid = b.publisherDid;
        openAdnTest = b.openAdnTest;
        customLocalConfig = b.customLocalConfig;
    }

    public static class Builder {
        String publisherDid;
        boolean openAdnTest;
        JSONObject customLocalConfig;

        public Builder setPublisherDid(String publisherDid) {
            this.publisherDid = publisherDid;
            return this;
        }

        public Builder setOpenAdnTest(boolean openAdnTest) {
            this.openAdnTest = openAdnTest;
            return this;
        }

        public Builder setCustomLocalConfig(JSONObject config) {
            customLocalConfig = config;
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig(this);
        }
    }
}
