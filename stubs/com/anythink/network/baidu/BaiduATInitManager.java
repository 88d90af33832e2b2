// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.network.baidu;

import com.baidu.mobads.sdk.api.BDAdConfig;

public final class BaiduATInitManager {
    private static final BaiduATInitManager INSTANCE = new BaiduATInitManager();
    private BDAdConfig.Builder configBuilder;

    private BaiduATInitManager() {
    }

    public static BaiduATInitManager getInstance() {
        return INSTANCE;
    }

    public void setBDAdConfigBuilder(BDAdConfig.Builder builder) {
        configBuilder = builder;
    }
}
