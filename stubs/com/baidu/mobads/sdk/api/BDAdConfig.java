// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), written from the app's calls; not the SDK.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BDAdConfig {
    public final String appsid;
    public final Map<String, String> extras;

    BDAdConfig(Builder b) {
        appsid = b.appsid;
        extras = b.extras;
    }

    /** Nothing to start here: the stand-in is ready at once. */
    public void init() {
    }

    public static class Builder {
        String appsid;
        final Map<String, String> extras = new HashMap<>();

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}
