// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

public class TTAdConfig {
    public final String appId;
    public final String appName;
    public final boolean debug;
    public final TTCustomController customController;
    public final MediationConfig mediationConfig;

    TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        debug = b.debug;
        customController = b.customController;
        mediationConfig = b.mediationConfig;
    }

    public static class Builder {
        String appId;
        String appName;
        boolean debug;
        int[] directDownloadNetworkTypes = new int[0];
        boolean supportMultiProcess;
        TTCustomController customController;
        boolean useMediation;
        MediationConfig mediationConfig;
        int themeStatus;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            directDownloadNetworkTypes = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            supportMultiProcess = support;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            customController = controller;
            return this;
        }

        /**
         * Only stored: TTAdSdk.init passes the mediation config on whether or not this is set,
         * while in the SDK this flag is what turns mediation on.
         */
        public Builder useMediation(boolean use) {
            useMediation = use;
            return this;
        }

        public Builder setMediationConfig(MediationConfig config) {
            mediationConfig = config;
            return this;
        }

        public Builder themeStatus(int status) {
            themeStatus = status;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
