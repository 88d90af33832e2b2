// Stand-in for the Kuaishou ad SDK (com.kwad), written from the app's calls; not the SDK.
package com.kwad.sdk.api;

public class SdkConfig {
    public final String appId;
    public final boolean debug;

    SdkConfig(Builder b) {
        appId = b.appId;
        debug = b.debug;
    }

    public static class Builder {
        String appId;
        boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
